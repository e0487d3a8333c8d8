package com.youzan.mobile.zanstore.interfaces

/**
 * The host app's answers to what store pages ask of the business: sign out, and whether the staff
 * member may use a component.
 */
interface IStoreBizHandler {
    fun onLogout()

    fun checkPermission(componentId: Long?): Boolean?
}
