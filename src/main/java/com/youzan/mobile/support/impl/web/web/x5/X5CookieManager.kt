/*
 * Writes and clears cookies in the X5 engine's cookie store. Both operations hold one shared lock,
 * so a write and a clear from this object never interleave. Each change is then persisted:
 * CookieSyncManager.sync before Lollipop, CookieManager.flush from Lollipop on. Failures are
 * logged and swallowed, so callers get no error signal.
 */
package com.youzan.mobile.support.impl.web.web.x5

import android.content.Context
import android.os.Build
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.youzan.mobile.support.impl.web.utils.WebLog

object X5CookieManager {

    private const val TAG = "X5_Cookie"

    private val lock = Object()

    @Suppress("DEPRECATION")
    fun setCookie2(
        context: Context?,
        host: String?,
        cookie: String?
    ) {
        synchronized(lock) {
            // A null context or cookie, or a blank host, makes the call a no-op, while an empty
            // cookie string is still written. The context is checked but not otherwise used.
            if (context == null || host.isNullOrBlank() || cookie == null) {
                return
            }
            try {
                WebLog.logDebug(TAG, "Host[$host] add cookie [$cookie]")
                CookieManager.getInstance().setCookie(host, cookie)
                // Cookie acceptance is switched on after the write, on every call.
                CookieManager.getInstance().setAcceptCookie(true)
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.getInstance().sync()
                } else {
                    CookieManager.getInstance().flush()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                WebLog.logError(TAG, "System webView write cookie failed.")
            }
        }
    }

    fun clearCookies(context: Context?) {
        synchronized(lock) {
            // A null context skips the clear entirely, without logging.
            context?.let {
                try {
                    WebLog.logDebug(TAG, "Remove all cookies")
                    CookieManager.getInstance().removeAllCookie()
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        CookieSyncManager.getInstance().sync()
                    } else {
                        CookieManager.getInstance().flush()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    WebLog.logError(TAG, "System webView clear cookie failed.")
                }
            }
        }
    }
}
