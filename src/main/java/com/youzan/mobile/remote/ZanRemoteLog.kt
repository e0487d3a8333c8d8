/*
 * Sends messages and errors to zanlog's Log under the fixed tag "ZanRemote", as info or throwable
 * entries.
 */
package com.youzan.mobile.remote

import com.youzan.mobile.zanlog.Log

object ZanRemoteLog {

    @JvmStatic
    fun log(message: String?) {

        Log.info("ZanRemote", message)
    }

    @JvmStatic
    fun logError(message: String?, throwable: Throwable?) {
        Log.logThrowable("ZanRemote", throwable, message)
    }
}
