/*
 * Default logger that writes every message at Android's error log level.
 */
package com.youzan.mobile.zan_js_lib.tools

import android.util.Log

class DefaultJSInfoLog : JSInfoLog {
    override fun log(tag: String, message: String) {
        Log.e(tag, message)
    }
}
