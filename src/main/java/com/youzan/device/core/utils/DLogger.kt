/*
 * Routes log lines either to a registered DLoggerCallback or, when none is set, to the zanlog Log
 * with a tag prefixed by YZDevice. The level methods differ only in which Log call they fall back
 * to. The short aliases forward to them.
 */
package com.youzan.device.core.utils

import android.content.Context
import com.youzan.mobile.zanlog.Log

object DLogger {

    /**
     * init only sets this flag, so repeat calls return early and the context is never used.
     */
    private var initialized = false

    fun init(context: Context) {
        if (initialized) {
            return
        }
        initialized = true
    }

    fun logInfo(tag: String, log: String) {
        // With a callback set, the caller's tag is replaced by YZDeviceDeviceModule and the level
        // is not passed on.
        if (callback != null) {
            callback?.onLog(prefixTag("DeviceModule"), log)
        } else {
            Log.error(prefixTag(tag), log)
        }
    }

    fun logWarning(tag: String, log: String) {
        if (callback != null) {
            callback?.onLog(prefixTag("DeviceModule"), log)
        } else {
            Log.warn(prefixTag(tag), log)
        }
    }

    fun logDebug(tag: String, log: String) {
        if (callback != null) {
            callback?.onLog(prefixTag("DeviceModule"), log)
        } else {
            Log.warn(prefixTag(tag), log)
        }
    }

    fun logVerbose(tag: String, log: String) {
        if (callback != null) {
            callback?.onLog(prefixTag("DeviceModule"), log)
        } else {
            Log.debug(prefixTag(tag), log)
        }
    }

    fun logModuleInfo(log: String) {
        if (callback != null) {
            callback?.onLog(prefixTag("DeviceModule"), log)
        } else {
            Log.error(prefixTag("DeviceModule"), log)
        }
    }

    fun info(tag: String, log: String) = logInfo(tag, log)

    fun i(tag: String, log: String) = logInfo(tag, log)

    fun debug(tag: String, log: String) = logDebug(tag, log)

    fun warn(tag: String, log: String) = logWarning(tag, log)

    fun log(tag: String, log: String) = logVerbose(tag, log)

    fun error(tag: String, log: String) {
        if (callback != null) {
            callback?.onLog(prefixTag("DeviceModule"), log)
        } else {
            Log.error(prefixTag(tag), log)
        }
    }

    fun e(tag: String, log: String) = error(tag, log)

    fun setCallback(callback: DLoggerCallback?) {
        DLogger.callback = callback
    }

    /**
     * Example: tag Scale gives YZDeviceScale, and a null tag gives just YZDevice.
     */
    private fun prefixTag(tag: String?): String {
        return if (tag != null) {
            "YZDevice$tag"
        } else {
            "YZDevice"
        }
    }

    /**
     * Single shared slot; setCallback(null) restores the Log fallback.
     */
    private var callback: DLoggerCallback? = null

}
