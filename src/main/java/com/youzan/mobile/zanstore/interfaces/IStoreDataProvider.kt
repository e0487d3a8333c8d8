package com.youzan.mobile.zanstore.interfaces

import com.alibaba.fastjson.JSONObject

/**
 * What the host app tells the store pages about the shop, the app, the signed-in staff member and
 * the device; each call builds the object afresh.
 */
interface IStoreDataProvider {
    fun getShopInfo(): JSONObject

    fun getAppInfo(): JSONObject

    /** The signed-in staff member: adminId, operatorId, userName, staffName, mobile. */
    fun getUserInfo(): JSONObject

    fun getDeviceInfo(): JSONObject
}
