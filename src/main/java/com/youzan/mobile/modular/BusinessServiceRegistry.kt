/*
 * Keeps a process-wide map from each service class to the fetcher a module registered for it, in
 * registration order.
 */
package com.youzan.mobile.modular

import com.youzan.mobile.modular.internal.Logger

internal object BusinessServiceRegistry {

    private const val TAG = "BusinessServiceRegistry"

    private val serviceFetchers: MutableMap<Class<*>, ServiceFetcher<*>> = LinkedHashMap()

    fun <T> registerService(cls: Class<T>, fetcher: ServiceFetcher<T>) {
        Logger.log(TAG, "[BusinessService] register service: " + cls.name)
        // put overwrites any earlier fetcher stored for the same class.
        serviceFetchers.put(cls, fetcher)
    }

}
