/*
 * Builds API client instances: createService through a Retrofit bound to the given base URL, and
 * createBifrostService through BifrostServiceFactory without a URL.
 */
package com.youzan.device.core.utils

import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.bifrost.BifrostServiceFactory

object DeviceNet {

    fun <T> createService(apiService: Class<T>, baseUrl: String): T {
        return ServiceFactory.getRetrofit(baseUrl).create(apiService)
    }

    fun <T> createBifrostService(apiService: Class<T>): T {
        return BifrostServiceFactory.createService(apiService)
    }
}
