/*
 * Holds the replaceable logger and reads, from ConfigCenter, a debug flag and per-URL values that
 * are returned only in debug.
 */
package com.youzan.mobile.zan_js_lib.tools

import com.youzan.mobile.config.ConfigCenter

object JSInfoTools {

    private var configNamespace = ""

    var logger: JSInfoLog = DefaultJSInfoLog()

    fun isDebug(): Boolean {
        return ConfigCenter.get().getBoolean(configNamespace, "is_debug", false)
    }

    /**
     * Outside debug this returns an empty string, whatever is stored for srcUrl.
     */
    fun getConfig(srcUrl: String): String {
        if (isDebug()) {
            return ConfigCenter.get().getString(configNamespace, srcUrl, "")
        }
        return ""
    }
}
