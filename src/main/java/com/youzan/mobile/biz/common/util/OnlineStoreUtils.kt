package com.youzan.mobile.biz.common.util

import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.wsc.utils.WscStoreUtil

object OnlineStoreUtils {
    fun getKdtId(): Long =
        if (MobileItemModule.isModeZero()) MobileItemModule.getWscStoreProvider().getKdtId() else MobileItemModule.getRetailStoreProvider().kdtId

    fun isChainStore(): Boolean =
        if (MobileItemModule.isModeZero()) MobileItemModule.getWscStoreProvider().isChainStore() else false

    fun isOnlineStoreEnabled(): Boolean =
        MobileItemModule.isModeZero() &&
                WscStoreUtil.isMultiStore() &&
                MobileItemModule.getWscStoreProvider().isOnlineStoreOpened() &&
                MobileItemModule.getWscStoreProvider().hasOnlineStorePermission()
}
