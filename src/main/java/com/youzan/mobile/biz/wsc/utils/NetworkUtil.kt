/*
 * Reports whether the active network is Wi-Fi through the application context's
 * ConnectivityManager; a missing manager or no active network gives false.
 */
package com.youzan.mobile.biz.wsc.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {

    fun isWifiConnected(context: Context): Boolean {
        val appContext = context.applicationContext
        val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = connectivityManager?.activeNetworkInfo
        return info != null && info.type == ConnectivityManager.TYPE_WIFI
    }

}
