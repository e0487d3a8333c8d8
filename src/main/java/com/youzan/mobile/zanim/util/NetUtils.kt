/*
 * Reports connectivity by asking the system ConnectivityManager for the active network and whether
 * it is connected; a null context, a missing service or no active network all give false.
 */
package com.youzan.mobile.zanim.util

import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether the device has a network connection now.
 */
object NetUtils {

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val manager = context?.applicationContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return false
        @Suppress("DEPRECATION")
        val info = manager.activeNetworkInfo ?: return false
        @Suppress("DEPRECATION")
        return info.isConnected
    }
}
