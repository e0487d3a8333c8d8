/*
 * Sends debug and error log lines either to a pluggable ILogger or to a default that writes to
 * Android's Log. While ModularManage reports that it is disabled, every line is dropped.
 */
package com.youzan.mobile.modular.internal

import android.util.Log
import com.youzan.mobile.modular.ModularManage

internal class Logger {

    interface ILogger {
        fun debug(tag: String, log: String)
        fun error(tag: String, log: String)

    }

    private class DefaultLogger : ILogger {
        override fun debug(tag: String, log: String) {
            Log.d(tag, log)
        }

        override fun error(tag: String, log: String) {
            Log.e(tag, log)
        }

    }

    companion object {

        private val defaultLogger = DefaultLogger()

        private var logger: ILogger? = null

        @JvmStatic
        fun log(tag: String, log: String) {
            if (!ModularManage.isEnabled()) {
                return
            }
            // A set logger returns Unit, which is non-null, so the default logger runs only when
            // logger is null.
            logger?.debug(tag, log) ?: defaultLogger.debug(tag, log)
        }

        @JvmStatic
        fun error(tag: String, log: String) {
            if (!ModularManage.isEnabled()) {
                return
            }
            logger?.error(tag, log) ?: defaultLogger.error(tag, log)
        }

    }

}
