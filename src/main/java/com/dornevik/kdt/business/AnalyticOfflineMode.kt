/*
 * Reports to the analytics remote service an offline flag that is fixed when the object is built.
 */
package com.dornevik.kdt.business

import com.youzan.mobile.growinganalytics.IRemoteService

class AnalyticOfflineMode(private val offlineMode: Boolean) : IRemoteService.OfflineMode {
    override fun isOfflineMode(): Boolean {
        return offlineMode
    }

}
