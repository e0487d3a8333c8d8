package com.youzan.mobile.biz.retail.common.http

import android.content.Context
import android.net.ConnectivityManager
import com.youzan.mobile.biz.MobileItemModule

/**
 * Whether the device has a network connection right now; the goods list lets sold-out goods be
 * added only while offline.
 */
class NetworkManager private constructor() {

    fun isConnected(): Boolean {
        val manager = MobileItemModule.applicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val info = manager.activeNetworkInfo
        return info != null && info.isConnected
    }

    companion object {
        private val INSTANCE = NetworkManager()

        @JvmStatic
        fun get(): NetworkManager = INSTANCE
    }
}
