/*
 * Decides whether the current user may use the store scanner entry, based on the shop edition and
 * the user's permission grants, and verification reuses that same check. The four isScan checks
 * return true unconditionally.
 */
package com.dornevik.kdt.medium.permission.store

import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.dornevik.kdt.medium.permission.WscPermissions
import com.dornevik.kdt.medium.shop.ShopManager

/**
 * 展示或者点击：门店扫码枪-扫码读值权限
 */
object ScanManagePermission {
    fun canManageScan(): Boolean {
        // Simplified shops always get false, before any permission lookup.
        return if ((ShopManager.isSimplified())) {
            // 简单版
            false
        } else {
            // For every shop that is not simplified, either branch passes when the user holds the
            // store-tab scan grant or the fixed permission id.
            if (ShopManager.isEduTopic() && !ShopManager.isShopRoleOneOrTwo()) {
                // 教育版教师
                // 门店扫码枪-扫码读值权限
                UserPermissionManage.getUserPermissionManage().storeTabPermission.hasScanPermission()
                        || WscPermissions.hasPermissions(104104101L)
            } else {
                //微商城或者教育版
                // 门店扫码枪-扫码读值权限
                UserPermissionManage.getUserPermissionManage().storeTabPermission.hasScanPermission()
                        || WscPermissions.hasPermissions(104104101L)
            }
        }
	}

    /**
     * 核销权限: verification uses the same grant and permission id (104104101) as the scan entry.
     */
    fun hasVerifyPermission(): Boolean = canManageScan()

    /**
     * 是否支持显示扫码枪入口
     */
    fun isScanSupported(): Boolean = true

    /**
     * 是否允许操作扫码枪入口
     */
    fun isScanAllowed(): Boolean = true

    /**
     * 是否支持打开扫码枪入口
     */
    fun isScanEnabled(): Boolean = true

    /**
     * Always true, whatever the shop edition or grants.
     */
    fun isScanVisible(): Boolean = true
}
