/*
 * Answers questions about shop type, role and store mode for the item module. When isModeOneOrTwo
 * holds, the answers come from retailInterface's shopType and roleType, compared with ShopRole's
 * literals. Otherwise they come from WscStoreUtil or the shop config. Every property is recomputed
 * on each read. shopMode is mutable global state that stays disabled, with both modes "0", until
 * something assigns it.
 */
package com.youzan.mobile.biz.retail.utils

import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.retail.common.ItemRetailShopRole
import com.youzan.mobile.biz.wsc.utils.WscStoreUtil
import com.youzan.zanbizmenu.BizMenu

object StoreUtil {
    val isFranchiseShop: Boolean
        get() = MobileItemModule.isModeOneOrTwo() && MobileItemModule.retailInterface
            .shopType == 1

    val isAdminRole: Boolean
        get() = if (MobileItemModule.isModeOneOrTwo()) {
            MobileItemModule.retailInterface.roleType == StoreUtil.ShopRole.ROLE_ONE
        } else {
            WscStoreUtil.isAdminRole()
        }

    val isManagerRole: Boolean
        get() = if (MobileItemModule.isModeOneOrTwo()) {
            MobileItemModule.retailInterface.roleType == StoreUtil.ShopRole.ROLE_TWO
        } else {
            WscStoreUtil.isStaffRole()
        }

    val isNotSpecialRole: Boolean
        get() = if (MobileItemModule.isModeOneOrTwo()) {
            MobileItemModule.retailInterface.roleType != StoreUtil.ShopRole.ROLE_ZERO
        } else {
            WscStoreUtil.hasAnyRole()
        }

    val isTypeTwoStore: Boolean
        get() = !MobileItemModule.isModeOneOrTwo() || MobileItemModule.retailInterface
            .shopType == 2

    val isPermissionEnabled: Boolean
        get() = MobileItemModule.retailInterface.permissionConfig.isEnabled

    fun canManageStore(): Boolean {
        return MobileItemModule.retailInterface.permissionConfig.isEnabled || !isNotSpecialRole
    }

    val hasOnlineMiniPermission: Boolean
        get() {
            var needLogin = false
            try {
                // If checkMenuItem throws, isModeTwo is never evaluated, so the result is false
                // even in mode two.
                needLogin = BizMenu.checkMenuItem("PERM_ONLINE_MINI") || MobileItemModule.isModeTwo()
            } catch (ignore: Exception) {

            }

            return needLogin
        }

    /**
     * A chain of stores: retail shops with a shop type, or shop-app shops with chain enabled.
     */
    fun isChainShop(): Boolean = if (MobileItemModule.isModeOneOrTwo()) {
        // A shopType of 0 means a single store, not a chain.
        MobileItemModule.retailInterface.shopType != 0
    } else {
        MobileItemModule.getShopConfig().isChainEnabled()
    }

    /**
     * The chain's headquarters; in retail, everyone but a store manager works at headquarters.
     */
    fun isHeadquarters(): Boolean = isChainShop() && if (MobileItemModule.isModeOneOrTwo()) {
        // In the retail modes, every chain role except a manager counts as headquarters.
        !isManagerRole
    } else {
        MobileItemModule.getShopConfig().isHeadquartersMode()
    }

    fun isBranchShop(): Boolean = isChainShop() && !isHeadquarters()

    /** Without the multi-store shop mode the store can't be switched. */
    fun isStoreFixed(): Boolean = !shopMode.isEnabled

    fun isShopMode(): Boolean = shopMode.isEnabled

    /** Owners and admins edit stock; store managers see it read-only. */
    fun canEditStock(): Boolean = isAdminRole || !isNotSpecialRole

    fun canEditWeight(): Boolean = isAdminRole || !isNotSpecialRole

    /**
     * Read by isStoreFixed, isShopMode and canUseShopMode, so it must be assigned before those
     * calls give real answers.
     */
    object shopMode {
        var isEnabled: Boolean = false
        var primaryMode = "0"
        var secondaryMode = "0"
    }
    object ShopRole {
        val roleZero = ItemRetailShopRole.ROLE_ZERO
        /**
         * The role checks above compare against these literals, not against roleZero.
         */
        val ROLE_ZERO = 0
        val ROLE_ONE = 1
        val ROLE_TWO = 2
    }

    /**
     * 按照两次打平原则: 即判断当前模式
     */
    fun canUseShopMode(targetMode: Int): Boolean {
        // The first rule that matches returns true. Role zero passes for target 2 or 3, or when
        // the shop mode is enabled with both modes "1".
        if (!isNotSpecialRole && (targetMode == 2 ||
                        targetMode == 3 ||
                        StoreUtil.shopMode.isEnabled && "1" == StoreUtil.shopMode.primaryMode && "1" == StoreUtil.shopMode.secondaryMode)
        ) {
            return true
        }

        // With online-mini permission, an admin passes and a manager passes only if secondaryMode
        // is "1". A manager with secondaryMode "0" returns false here and never reaches the
        // manager rules below.
        if (hasOnlineMiniPermission) {
            if (isAdminRole) {
                return true
            } else if (isManagerRole) {
                return if ("1" == StoreUtil.shopMode.secondaryMode) {
                    true
                } else {
                    false
                }
            }
        }

        if (isAdminRole) {
            if (StoreUtil.shopMode.isEnabled) {
                return true
            }
        }
        if (isManagerRole) {
            // Example: a manager without mini permission, with primaryMode "0", gets true for
            // target 2 but false for target 1.
            if ("1" == StoreUtil.shopMode.primaryMode && "1" == StoreUtil.shopMode.secondaryMode) {
                return true
            } else if ("0" == StoreUtil.shopMode.primaryMode && (targetMode == 2 || targetMode == 3)) {
                return true
            }
        }

        return false
    }
}
