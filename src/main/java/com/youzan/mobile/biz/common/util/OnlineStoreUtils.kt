/*
 * Answers store questions by checking MobileItemModule.isModeZero(): in that mode it asks the wsc
 * store provider, otherwise the retail one.
 */
package com.youzan.mobile.biz.common.util

import com.youzan.mobile.biz.MobileItemModule

class OnlineStoreUtils {
    companion object {
        fun getKdtId(): Long =
            if (MobileItemModule.isModeZero()) MobileItemModule.getWscStoreProvider().getKdtId() else MobileItemModule.getRetailStoreProvider().kdtId

        fun isChainStore(): Boolean =
            if (MobileItemModule.isModeZero()) MobileItemModule.getWscStoreProvider().isChainStore() else false

        /** The shop app's online store is open and the staff member may manage it. */
        fun isWscStoreOpen(): Boolean =
            MobileItemModule.isModeZero() &&
                    MobileItemModule.getWscStoreProvider().isOnlineStoreOpened() &&
                    MobileItemModule.getWscStoreProvider().hasOnlineStorePermission()
    }
}
