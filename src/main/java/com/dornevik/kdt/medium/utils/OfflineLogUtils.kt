package com.dornevik.kdt.medium.utils

import com.youzan.mobile.zanlog.Log

object OfflineLogUtils {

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
