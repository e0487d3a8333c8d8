/*
 * Implements LogSupport by passing each level straight to android.util.Log with the caller's tag,
 * message and optional throwable.
 */
package com.dornevik.print.wscprint.config.impl

import android.util.Log
import com.dornevik.print.wscprint.config.LogSupport

class DefaultLogSupportImpl : LogSupport {

    /**
     * debug log
     */
    override fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    /**
     * info log
     */
    override fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    /**
     * error log
     */
    override fun error(tag: String, msg: String, e: Throwable?) {
        Log.e(tag, msg, e)
    }

    /**
     * Unlike its siblings this has no KDoc; a null throwable logs the message alone.
     */
    override fun warn(tag: String, msg: String, e: Throwable?) {
        Log.w(tag, msg, e)
    }
}
