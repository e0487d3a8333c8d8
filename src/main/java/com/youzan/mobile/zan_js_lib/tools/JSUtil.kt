/*
 * Runs a JSInfo's script in a new J2V8 runtime and keeps that runtime on the JSInfo. Failures go
 * to the listener when one is given and otherwise to JSInfoTools.logger, and they are rethrown
 * when the debug flag is on.
 */
package com.youzan.mobile.zan_js_lib.tools

import android.text.TextUtils
import android.util.Log
import com.eclipsesource.v8.V8
import com.youzan.mobile.zan_js_lib.JSInfo

class JSUtil {
    companion object {

        fun executeScript(info: JSInfo?, onExceptionListener: ((Exception) -> Unit)? = null) {
            // A null info or an empty script does nothing and creates no runtime.
            if (!TextUtils.isEmpty(info?.jsStr)) {
                try {
                    val v8 = V8.createV8Runtime()
                    try {
                        v8.executeScript(info?.jsStr)
                    } catch (e: Exception) {
                        // The runtime is released before the error reaches the outer handler, so a
                        // failed script leaves no live runtime.
                        v8.release()
                        throw e
                    }
                    info?.v8Model = v8
                    info?.isLoaded = true
                    // Records the creating thread, since a J2V8 runtime may be used only on the
                    // thread that created it.
                    info?.threadId = Thread.currentThread().id
                    Log.d("ZanJSAndroid", "current thread is:" + Thread.currentThread())
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (onExceptionListener == null) {
                        JSInfoTools.logger.log("ZanJSAndroid", e.message ?: "")
                    } else {
                        onExceptionListener(e)
                    }
                    if (JSInfoTools.isDebug()) {
                        throw e
                    }
                }
            }
        }

    }
}
