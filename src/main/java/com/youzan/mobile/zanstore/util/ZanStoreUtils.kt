package com.youzan.mobile.zanstore.util

import android.content.Context
import android.util.Log

/**
 * Holds the host business the store pages serve; until [init] runs it is an empty component of
 * type "wsc" with no delegates.
 */
object ZanStoreUtils {
    private const val TAG = "ZanStore"

    @Volatile
    private var bizComponent = ZanStoreBizComponent("wsc")

    @JvmStatic
    fun init(component: ZanStoreBizComponent) {
        bizComponent = component
    }

    @JvmStatic
    fun getBizComponent(): ZanStoreBizComponent = bizComponent

    @JvmStatic
    fun log(context: Context?, message: String?) {
        Log.w(TAG, message ?: "")
    }
}
