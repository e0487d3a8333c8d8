package com.dornevik.kdt.medium.utils

import com.youzan.mobile.zanlog.Log

object OfflineLogUtils {

    /** Writes an info line to the offline log under the tag; null messages are skipped. */
    fun log(tag: String?, message: String?) {
        message?.let {
            Log.info(tag, it)
        }
    }

    fun logWarning(offline_message: String?, error: String?) {
        error?.let {
            Log.info(offline_message, it)
        }
    }

    fun logDebug(offline_message: String?, error: String?) {
        error?.let {
            Log.error(offline_message, it)
        }

    }
}
