@file:JvmName("ZanLoginUtils")

package com.youzan.mobile.zanlogin.utils

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/**
 * value, or def when value is null or empty.
 */
fun orDefault(value: String?, def: String): String = if (TextUtils.isEmpty(value)) def else value!!

/**
 * Runs block on the main thread: at once when already there, else posted.
 */
fun runOnMainThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        block()
    } else {
        mainHandler.post { block() }
    }
}

/**
 * Runs block, logging instead of throwing when it fails.
 */
inline fun runSafely(block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        Log.e("ZanLogin", "runSafely: ${e.message}", e)
    }
}
