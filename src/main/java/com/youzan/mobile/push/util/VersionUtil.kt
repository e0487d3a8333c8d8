package com.youzan.mobile.push.util

import android.content.Context

object VersionUtil {

    /**
     * The object itself, for callers that reach it as VersionUtil.instance.
     */
    @JvmField
    val instance: VersionUtil = this
    /**
     * SDK version string reported alongside the host app version.
     */
    private var version = "3.0"

    fun getVersion(): String {
        return version
    }

    fun getAppVersionName(context: Context): String {
        // versionName can be null if the manifest omits it.
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
