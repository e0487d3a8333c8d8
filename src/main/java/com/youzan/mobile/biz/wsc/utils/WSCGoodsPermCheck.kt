/*
 * Answers goods permission checks through MobileItemModule.wscInterface: each hasWscPerm method
 * returns true for a shop admin, otherwise it asks whether the account holds the matching
 * ItemConstant.WscPermission entry. The admin check comes first and || short-circuits, so
 * hasPermissions is only queried for non-admin accounts. Nothing is cached; every call asks the
 * interface again.
 */
package com.youzan.mobile.biz.wsc.utils

import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.wsc.constant.ItemConstant

object WSCGoodsPermCheck {
    /**
     * 拥有某个权限或者是管理员账户
     */
    fun hasWscPermA() = isAdminAccount() || MobileItemModule.wscInterface.hasPermissions(ItemConstant.WscPermission.permA)
    /**
     * 拥有某个权限或者是管理员账户
     */
    fun hasWscPermB() = isAdminAccount() || MobileItemModule.wscInterface.hasPermissions(ItemConstant.WscPermission.permB)
    /**
     * 拥有某个权限或者是管理员账户
     */
    fun hasWscPermC() = isAdminAccount() || MobileItemModule.wscInterface.hasPermissions(ItemConstant.WscPermission.permC)
    /**
     * 拥有某个权限或者是管理员账户
     */
    fun hasWscPermD() = isAdminAccount() || MobileItemModule.wscInterface.hasPermissions(ItemConstant.WscPermission.permD)
    /**
     * 拥有某个权限或者是管理员账户
     */
    fun hasWscPermE() = isAdminAccount() || MobileItemModule.wscInterface.hasPermissions(ItemConstant.WscPermission.permE)

    /**
     * 拥有某个权限或者是管理员账户
     */
    fun hasWscPermF() = isAdminAccount() || MobileItemModule.wscInterface.hasPermissions(ItemConstant.WscPermission.permF)
    /**
     * 拥有某个权限或者是管理员账户
     */
    fun hasWscPermG() = isAdminAccount() || MobileItemModule.wscInterface.hasPermissions(ItemConstant.WscPermission.permG)
    /**
     * 该账户是否拥有所有权限
     */
    fun isAdminAccount() = MobileItemModule.wscInterface.isShopAdmin()
}
