package com.dornevik.print.wscprint.utils

import com.dornevik.print.wscprint.config.LogSupport
import com.dornevik.print.wscprint.config.impl.DefaultLogSupportImpl

/**
 * Marks a class whose log lines carry its own name as tag; the lines go to [PrintLog.support].
 */
interface PrintLogger

/** The log sink of the print module; the app may replace it. */
object PrintLog {
    @JvmStatic
    var support: LogSupport = DefaultLogSupportImpl()

    internal fun tagOf(owner: Any): String =
        if (owner is String) owner else "WscPrint-" + owner.javaClass.simpleName
}

fun PrintLogger.logInfo(msg: String) {
    PrintLog.support.info(PrintLog.tagOf(this), msg)
}

fun PrintLogger.logError(msg: String, e: Throwable? = null) {
    PrintLog.support.error(PrintLog.tagOf(this), msg, e)
}

fun logInfo(owner: Any, msg: String) {
    PrintLog.support.info(PrintLog.tagOf(owner), msg)
}

fun logError(owner: Any, msg: String, e: Throwable? = null) {
    PrintLog.support.error(PrintLog.tagOf(owner), msg, e)
}

/** A line worth keeping (state of the printers, skipped jobs): logged at info level. */
fun logMessage(owner: Any, msg: String) {
    PrintLog.support.info(PrintLog.tagOf(owner), msg)
}

/** Logging for code that has no [PrintLogger] owner: the tag is given. */
object PrintLogUtils {
    @JvmStatic
    fun info(tag: String, msg: String) {
        PrintLog.support.info(tag, msg)
    }

    @JvmStatic
    fun error(tag: String, msg: String, e: Throwable? = null) {
        PrintLog.support.error(tag, msg, e)
    }
}
