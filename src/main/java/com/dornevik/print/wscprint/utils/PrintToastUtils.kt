/*
 * Drops empty messages and any message sent while PrintConfig is not open, then shows a short
 * toast with PrintConfig's context. A caller on the main thread gets the toast at once; any other
 * caller has it posted to the main looper.
 */
package com.dornevik.print.wscprint.utils

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import com.dornevik.print.wscprint.config.PrintConfig

/** Shows the print module's short messages as toasts, on the main thread. */
object PrintToastUtils {
    /**
     * Built on first use, which happens only the first time a message comes from a thread other
     * than the main one.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun showMessage(msg: String) {
        if (TextUtils.isEmpty(msg)) return
        if (!PrintConfig.instance.isOpen()) return
        val context = PrintConfig.instance.context
        // Looper.myLooper() is null on a plain worker thread, so that case also takes the posting
        // branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        } else {
            mainHandler.post { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
        }
    }
}
