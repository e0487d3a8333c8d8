package com.youzan.mobile.studycentersdk.utils

import android.content.Context
import android.net.ConnectivityManager
import com.youzan.mobile.studycentersdk.config.StudyCenterConfig

object StudyNetworkUtils {

    /**
     * Whether the device has a connected network, asked of the application the SDK was
     * initialised with.
     */
    @JvmStatic
    fun isNetworkConnected(): Boolean {
        val manager = StudyCenterConfig.instance.application
                .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val info = manager.activeNetworkInfo
        return info != null && info.isConnected
    }

    @JvmStatic
    fun isNetworkAvailable(): Boolean = isNetworkConnected()
}
