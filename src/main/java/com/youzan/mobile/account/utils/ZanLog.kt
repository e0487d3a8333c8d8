package com.youzan.mobile.account.utils

import android.util.Log

/**
 * Logcat output of the account module, all under one tag.
 */
object ZanLog {

    private const val TAG = "ZanAccount"

    @JvmStatic
    fun logI(msg: String) {
        Log.i(TAG, msg)
    }

    @JvmStatic
    @JvmOverloads
    fun logE(msg: String, throwable: Throwable? = null) {
        if (throwable == null) {
            Log.e(TAG, msg)
        } else {
            Log.e(TAG, msg, throwable)
        }
    }
}
