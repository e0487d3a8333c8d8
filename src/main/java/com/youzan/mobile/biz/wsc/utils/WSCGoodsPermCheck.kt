package com.youzan.mobile.biz.wsc.utils

import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.wsc.constant.ItemConstant

/**
 * Each check passes for an account holding all permissions, so an admin never needs the individual
 * permission granted.
 */
object WSCGoodsPermCheck {
    /**
     * 拥有某个权限或者是管理员账户
     */
    fun hasWscPermA() = isAdminAccount() || MobileItemModule.getWscInterface().hasPermission(ItemConstant.WscPermission.permA)
    /**
     * 拥有某个权限或者是管理员账户
     */
    fun hasWscPermB() = isAdminAccount() || MobileItemModule.getWscInterface().hasPermission(ItemConstant.WscPermission.permB)
    /**
     * 拥有某个权限或者是管理员账户
     */
    fun hasWscPermC() = isAdminAccount() || MobileItemModule.getWscInterface().hasPermission(ItemConstant.WscPermission.permC)
    /**
     * 拥有某个权限或者是管理员账户
     */
    fun hasWscPermD() = isAdminAccount() || MobileItemModule.getWscInterface().hasPermission(ItemConstant.WscPermission.permD)
    /**
     * 拥有某个权限或者是管理员账户
     */
    fun hasWscPermE() = isAdminAccount() || MobileItemModule.getWscInterface().hasPermission(ItemConstant.WscPermission.permE)

    /**
     * 拥有某个权限或者是管理员账户
     */
    fun hasWscPermF() = isAdminAccount() || MobileItemModule.getWscInterface().hasPermission(ItemConstant.WscPermission.permF)
    /**
     * 拥有某个权限或者是管理员账户
     */
    fun hasWscPermG() = isAdminAccount() || MobileItemModule.getWscInterface().hasPermission(ItemConstant.WscPermission.permG)
    /**
     * 该账户是否拥有所有权限
     */
    fun isAdminAccount() = MobileItemModule.getWscInterface().hasAllPermissions()
}
