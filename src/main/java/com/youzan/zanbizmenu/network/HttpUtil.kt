package com.youzan.zanbizmenu.network

import com.youzan.mobile.remote.CarmenServiceFactory

/**
 * The menu services, through the app's signed gateway.
 */
internal object HttpUtil {

    @JvmStatic
    fun <T> createOauthEntry(service: Class<T>): T = CarmenServiceFactory.createOAuthEntryService(service)
}
