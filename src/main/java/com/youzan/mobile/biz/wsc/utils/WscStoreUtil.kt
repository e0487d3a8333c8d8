/*
 * Classifies the account's shop role by comparing getShopRole() from MobileItemModule.wscInterface
 * with the ShopRole codes.
 */
package com.youzan.mobile.biz.wsc.utils

import com.youzan.mobile.biz.MobileItemModule

object WscStoreUtil {
    object ShopRole {
        val noneRole = 0            // 没绑定店铺
        /**
         * adminRole and staffRole are var, so reassigning them changes what isAdminRole and
         * isStaffRole match.
         */
        var adminRole = 1           // 管理员
        var staffRole = 2           // 员工
    }

    fun isAdminRole(): Boolean {
        return MobileItemModule.wscInterface.getShopRole() == ShopRole.adminRole
    }

    fun isStaffRole(): Boolean {
        return MobileItemModule.wscInterface.getShopRole() == ShopRole.staffRole
    }

    fun hasAnyRole(): Boolean {
        return MobileItemModule.wscInterface.getShopRole() != ShopRole.noneRole
    }

    fun isNoneRole(): Boolean {
        return MobileItemModule.wscInterface.getShopRole() == ShopRole.noneRole
    }

    //  权限管控
    fun canManageWithPermissions(): Boolean {
        // True only with no bound role plus both permission-control flags; the first false skips
        // the rest.
        return isNoneRole() && MobileItemModule.wscInterface.isPermissionControlled() && MobileItemModule.wscInterface.isPermissionControlSupported()
    }
}
