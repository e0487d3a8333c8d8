/*
 * Answers store-module callbacks: logout only writes a log line, and a permission check asks the
 * user permission manager, treating a null component id as denied.
 */
package com.dornevik.kdt.business

import com.dornevik.kdt.core.utils.LogUtils
import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.youzan.mobile.zanstore.interfaces.IStoreBizHandler

class ZanStoreBizHandler : IStoreBizHandler {
    override fun onLogout() {
        LogUtils.info("ZanStoreLog", "account logout")
    }

    override fun checkPermission(componentId: Long?): Boolean? {
        return if (null != componentId) UserPermissionManage.getUserPermissionManage().hasPermissions(componentId) else false
    }
}
