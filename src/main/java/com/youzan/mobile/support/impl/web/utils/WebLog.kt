/*
 * Writes error and debug lines under the Android log tag "yz_web", but only while
 * YzWebContainer.isDefaultEnabled() returns true at the time of each call; otherwise the message
 * is dropped. A throwable, when given, is passed to Log.e so its stack trace is logged.
 */
package com.youzan.mobile.support.impl.web.utils

import android.util.Log
import com.youzan.mobile.support.impl.web.YzWebContainer

internal object WebLog {
    fun logError(label: String, msg: String,  e: Throwable? = null) {
        // The flag is read again on every call, so switching it takes effect at once.
        if (checkEnabled(this)) {
            if (e == null) {
                Log.e("yz_web", "[$label] $msg")
            } else {
                Log.e("yz_web", "[$label] $msg", e)
            }
        }
    }

    fun logErrorMessage(msg: String, e: Throwable? = null) {
        if (checkEnabled(this)) {
            if (e == null) {
                Log.e("yz_web", msg)
            } else {
                Log.e("yz_web", msg, e)
            }
        }
    }

    fun logDebug(label: String, msg: String) {
        if (checkEnabled(this)) {
            Log.d("yz_web", "[$label] $msg")
        }
    }

    private fun isEnabled(): Boolean {
        return YzWebContainer.isDefaultEnabled()
    }

    private fun checkEnabled(log: WebLog): Boolean {
        return log.isEnabled()
    }
}
