/*
 * Reads the app's version name from the package manager, returning "" for a null context and null
 * when the package cannot be found.
 */
package com.youzan.mobile.biz.common.util

import android.content.Context
import android.content.pm.PackageManager

object SDKUtils {
    fun getAppVersionName(context: Context?): String? {
        context ?: return ""
        var vername: String? = null
        val packageManager = context.packageManager
        try {
            val packInfo = packageManager
                    .getPackageInfo(context.packageName, 0)
            vername = packInfo.versionName

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return vername
    }
}
