package com.dornevik.kdt.business.main.util

import android.content.Context
import android.content.pm.ApplicationInfo
import com.youzan.mobile.growinganalytics.AnalyticsAPI

/**
 * Analytics reports of the start-up service.
 */
object ZanAnalyticsUtil {

    /**
     * Reports the package names of the user-installed apps (system apps left out) as one event.
     */
    @JvmStatic
    fun collectAppList(context: Context?) {
        context ?: return
        val packages = try {
            context.packageManager.getInstalledApplications(0)
        } catch (e: Exception) {
            return
        }
        val names = packages
                .filter { it.flags and ApplicationInfo.FLAG_SYSTEM == 0 }
                .map { it.packageName }
                .sorted()
        AnalyticsAPI.with(context)
                .event("wsc_app_list")
                .desc("已安装应用列表")
                .type("custom")
                .params(mapOf("app_list" to names.joinToString(","), "count" to names.size))
                .track()
    }
}
