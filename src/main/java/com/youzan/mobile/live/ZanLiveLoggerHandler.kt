package com.youzan.mobile.live

/**
 * Receives the live module's log lines (ZanLiveUtils.log) besides logcat, e.g. to send them to
 * the host app's logger.
 */
interface ZanLiveLoggerHandler {
    fun log(tag: String, code: String, message: String?, error: Boolean)
}
