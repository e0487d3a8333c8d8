package com.youzan.mobile.account.utils

import android.content.Context
import android.content.pm.PackageManager
import android.webkit.WebSettings

/**
 * Device and package facts the account requests send along (User-Agent, version name).
 */
object Utils {

    /**
     * The system's default web User-Agent; falls back to the http.agent property where the web
     * view can't be asked.
     */
    @JvmStatic
    fun getUserAgent(context: Context): String {
        val agent = try {
            WebSettings.getDefaultUserAgent(context)
        } catch (e: Throwable) {
            null
        }
        return agent ?: (System.getProperty("http.agent") ?: "")
    }

    /**
     * The installed version name, or "" when the package can't be read.
     */
    @JvmStatic
    fun getVersionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}
