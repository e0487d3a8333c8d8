/*
 * Answers connectivity questions from the active network reported by the system
 * ConnectivityManager. Both checks fetch the service from the application context and return false
 * when the service is missing or no network is active.
 */
package com.youzan.mobile.zanim.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {

    /**
     * 判断网络是否已连接
     */
    fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager = context.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

        // The safe cast above leaves this null when the service is not a ConnectivityManager, and
        // the method then falls through to false.
        if (connectivityManager != null) {
            val networkInfo = connectivityManager.activeNetworkInfo
            if (networkInfo != null && networkInfo.isConnected) {
                return true
            }
        }
        return false
    }

    /**
     * Decides by the active network's type alone, so any active network of type TYPE_WIFI gives
     * true.
     */
    fun isWifiConnected(context: Context): Boolean {
        val connectivityManager = context.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

        if (connectivityManager != null) {
            val networkInfo = connectivityManager.activeNetworkInfo
            if (networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                return true
            }
        }
        return false
    }
}
