package com.dornevik.kdt.medium.permission

import com.dornevik.kdt.core.utils.LogUtils
import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.medium.utils.OfflineLogUtils
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.config.ConfigCenter
import com.youzan.zanbizmenu.BizMenu

class WscPermissions {
    companion object {
        /**
         * The companion itself, for callers that reach the checks through an instance.
         */
        @JvmStatic
        val instance: Companion
            get() = this

        /**
         * Same as [isPermissionMigrationEnabled].
         */
        @JvmStatic
        fun isEnabled(): Boolean = isPermissionMigrationEnabled()

        /**
         * Same as [hasPermissions].
         */
        @JvmStatic
        fun hasPermission(vararg ids: Long): Boolean = hasPermissions(*ids)

        /**
         * Whether the current user holds the one permission [id].
         */
        @JvmStatic
        fun isAuthorized(id: Long): Boolean = hasPermissions(id)

        /**
         * Same as [updatePermissions].
         */
        @JvmStatic
        fun refresh() = updatePermissions()

        /**
         * Drops the cached permission map, so the next check reloads it (after a staff change or
         * a logout).
         */
        @JvmStatic
        fun clear() = BizMenuPermissionMap.clearPermMap()

        /**
         * Same as [clear].
         */
        @JvmStatic
        fun clearPermissions() = clear()

        /**
         * 用来判断是否迁移到新的新权限
         */
        @JvmStatic
        fun isPermissionMigrationEnabled(): Boolean {
            // The default of 1 means the migration counts as enabled when the config center has no
            // value.
            return ConfigCenter.getInstance().getInt(
                "com.youzan.wsc.permissions.migration",
                "enableRig",
                1
            ) == 1
        }

        /**
         * Whether the current user has the given permissions.
         *
         * @param ids Permission ID
         * @return If true, you have permission; otherwise, you do not have permission.
         */
        @JvmStatic
        fun hasPermissions(vararg ids: Long): Boolean {
            return UserPermissionManage.getUserPermissionManage().hasPermissions(*ids)
        }

        /**
         * Whether access is granted by the user permission manager or by BizMenu.
         */
        @JvmStatic
        fun hasBizMenuAccess(): Boolean {
            val userPermissionManage = UserPermissionManage.getUserPermissionManage()
            val officialAccess = userPermissionManage.isOfficialAccess()
            // BizMenu.isShopGrey() is only consulted when official access is false.
            return officialAccess || BizMenu.isShopGrey()
        }

        /**
         * Refreshes the BizMenu permissions and the permission map.
         */
        @JvmStatic
        fun updatePermissions() {
            // The fetch uses the current account token and the shop's permission version. Results
            // are only logged here, and failures are reported as crashes.
            BizMenu.fetchAccess(ZanAccount.services().accountStore().token(), ShopManager.getPermissionVersion()).subscribe(
                { success ->
                    LogUtils.debug("WscPermissions", "permission refresh update result is $success")
                    OfflineLogUtils
                        .logWarning("wsc_perms", "权限更新成功, kdtId:[" + ShopManager.getKdtId() + "], adminId:[" + AccountsManager.getAdminId() + "]")
                },
                { e ->
                    LogUtils.reportCrash("WscPermissions", "permission refresh update failed", e)
                    OfflineLogUtils
                        .logDebug("wsc_perms", "权限更新失败, kdtId:[" + ShopManager.getKdtId() + "], adminId:[" + AccountsManager.getAdminId() + "]")
                }
            )

            // This is called whether the fetch succeeds or fails, and without waiting for its
            // result.
            BizMenuPermissionMap.refreshPermMap()
        }
    }
}
