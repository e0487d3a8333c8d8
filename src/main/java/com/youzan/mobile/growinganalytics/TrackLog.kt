/*
 * Wraps android.util.Log under the single tag yz_track and gates output on AnalyticsAPI.isDebug.
 * debug, debugLazy, error and errorWithStack do nothing unless debug is on, while info always
 * logs. debugLazy is inline, so its message lambda is only evaluated when logging is enabled.
 */
package com.youzan.mobile.growinganalytics

import android.util.Log

object TrackLog {

    /**
     * PublishedApi lets the public inline debugLazy and isEnabled read these internal members from
     * call sites outside the module.
     */
    @PublishedApi
    internal const val ROOT_TAG = "yz_track"

    @PublishedApi
    internal val isLoggable: Boolean
        get() {
            return AnalyticsAPI.isDebug
        }

    inline val TrackLog.isEnabled: Boolean
        get() {
            return this.isLoggable
        }

    fun debug(msg: String) {
        if (!isEnabled) return
        Log.d(ROOT_TAG, msg)
    }

    inline fun debugLazy(msgFun: () -> String) {
        if (!isEnabled) return
        val msg = msgFun.invoke()
        Log.d(ROOT_TAG, msg)
    }

    fun info(msg: String) {
        Log.i(ROOT_TAG, msg)
    }

    fun error(msg: String, throwable: Throwable? = null) {
        if (!isEnabled) return
        if (throwable == null) {
            Log.e(ROOT_TAG, msg)
        } else {
            Log.e(ROOT_TAG, msg, throwable)
        }
    }

    fun errorWithStack(throwable: Throwable, msg: String? = null) {
        if (!isEnabled) return
        Log.e(ROOT_TAG, msg ?: "")
        // The stack trace goes through printStackTrace to standard error, not through Log under
        // ROOT_TAG.
        throwable.printStackTrace()
    }
}
