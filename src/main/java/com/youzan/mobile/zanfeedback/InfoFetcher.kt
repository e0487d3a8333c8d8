/*
 * Host-app supplier of user, shop, device and app data for ZanFeedback's getters.
 */
package com.youzan.mobile.zanfeedback

interface InfoFetcher {

    fun getClientType(): Int

    fun getShopId(): Long

    fun getUserId(): Long

    fun getUserPhone(): String

    fun getAppName(): String

    fun getChannel(): String

    fun getSessionId(): String?

    fun getAppKey(): String

    fun getDeviceId(): String
}
