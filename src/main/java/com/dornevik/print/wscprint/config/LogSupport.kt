package com.dornevik.print.wscprint.config

/**
 * Where the print module's log lines go; [com.dornevik.print.wscprint.config.impl.DefaultLogSupportImpl]
 * sends them to logcat.
 */
interface LogSupport {
    fun debug(tag: String, msg: String)
    fun info(tag: String, msg: String)
    fun error(tag: String, msg: String, e: Throwable?)
    fun warn(tag: String, msg: String, e: Throwable?)
}
