/*
 * A static registry of host-supplied hooks: permission check, account and shop config, router and
 * network listener, mostly set through the register functions. The fragment reads router when
 * navigating and sets or clears networkStatusListener.
 */
package com.youzan.mobile.tabmine

import android.content.Context
import android.support.v4.app.Fragment

class YzBizTabMineSDK {

    interface PermissionCheck {
        fun hasPermission(permission: String?): Boolean
    }

    interface AccountConfig {
        val accountId: String?
        val accountToken: String?
        val accountKey: String?
        val accountType: Int
    }

    interface ShopConfig {
        val shopId: String?
        val shopName: String?
    }

    interface TabMineRouter {
        fun navigate(context: Context?, url:String?)
    }

    companion object {
        var permissionCheck: PermissionCheck? = null

        var accountConfig: AccountConfig? = null

        var shopConfig: ShopConfig? = null

        var router: TabMineRouter? = null

        var networkStatusListener: NetworkStatusChangeListener? = null

        @JvmStatic
        fun registerAccountConfig(accountConfig: AccountConfig?) {
            this.accountConfig = accountConfig
        }

        @JvmStatic
        fun registerPermissionCheck(permissionCheck: PermissionCheck?) {
            this.permissionCheck = permissionCheck
        }

        @JvmStatic
        fun registerRouter(router: TabMineRouter?) {
            this.router = router
        }

        @JvmStatic
        fun createFragment(): Fragment {
            // Always creates the fragment in owner mode.
            return YzBizTabMineFragment.newInstance(true)
        }
    }

    /**
     * Declares no methods, so implementers have nothing to override.
     */
    interface NetworkStatusChangeListener
}
