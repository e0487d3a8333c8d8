/*
 * Receives every log line from DLogger once registered through setCallback.
 */
package com.youzan.device.core.utils

interface DLoggerCallback {
    fun onLog(tag: String?, log: String?)
}
