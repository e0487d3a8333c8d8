/*
 * Keeps process-wide group purchase state in a companion: a three-state enabled flag, a tag, and a
 * host-registered provider that answers shop and login queries.
 */
package com.youzan.mobile.group_purchase

class GroupPurchaseSDK {

    companion object {

        var enabled: Boolean? = null
            internal set

        var provider: GroupPurchaseDataProvider? = null
            private set

        var tag: String? = null

        @JvmStatic
        fun reset() {
            enabled = null
            tag = null
        }

        @JvmStatic
        fun registerProvider(provider: GroupPurchaseDataProvider?) {
            GroupPurchaseSDK.provider = provider
        }
    }

    interface GroupPurchaseDataProvider {

        fun isShopOpen(): Boolean

        fun isLoggedIn(): Boolean

        fun getShopName(): String

        fun getShopAvatar(): String
    }
}
