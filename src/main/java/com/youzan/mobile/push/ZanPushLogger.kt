package com.youzan.mobile.push

import android.util.Log

/**
 * The push module's log: every line goes to Logcat under "ZanPush" and is kept, with its time, in
 * a bounded buffer so that ZanPush can dump what happened when the set-up of a vendor connection
 * fails, and reset it before a new attempt.
 */
object ZanPushLogger {

    private const val TAG = "ZanPush"
    private const val MAX_LINES = 200
    private val lines = ArrayDeque<String>()

    @JvmStatic
    fun log(message: String?) {
        Log.i(TAG, message ?: "null")
        keep("I", message)
    }

    @JvmStatic
    fun info(message: String?) = log(message)

    @JvmStatic
    fun d(message: String?) {
        Log.d(TAG, message ?: "null")
        keep("D", message)
    }

    @JvmStatic
    fun debug(message: String?) = d(message)

    /** All kept lines, oldest first, one a line. */
    @JvmStatic
    fun dump(): String = synchronized(lines) { lines.joinToString("\n") }

    @JvmStatic
    fun reset() = synchronized(lines) { lines.clear() }

    private fun keep(level: String, message: String?) = synchronized(lines) {
        if (lines.size >= MAX_LINES) lines.removeFirst()
        lines.addLast("${System.currentTimeMillis()} $level $message")
    }
}
