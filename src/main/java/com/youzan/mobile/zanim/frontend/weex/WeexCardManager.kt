/*
 * Sets up the weex manager for the IM card business once per process. init registers the tracking
 * service, token and debug flag, which comes from the app's debuggable manifest flag. It also
 * registers WeexCardModule as the "weexViewAction" module.
 */
package com.youzan.mobile.zanim.frontend.weex

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo

import com.youzan.weex.ZDevTool
import com.youzan.weex.ZWeexManager

object WeexCardManager {

    /**
     * The object itself, for callers that reach it as WeexCardManager.getInstance().
     */
    @JvmStatic
    fun getInstance(): WeexCardManager = this
    private var initialized = false

    fun init(token: String?, application: Application) {
        // A later call returns here at once, so a different token passed afterwards is never
        // applied.
        if (initialized) return
        initialized = true
        val manager = ZWeexManager.getInstance(getBizName())
        manager.apply {
            init(application, IMWeexTrackService(application, "weex"))
            setToken(token)
            ZDevTool.setDebugEnabled(isDebuggable(application))
            renderPage("1.0.0")
            ZWeexManager.registerModule("weexViewAction", WeexCardModule::class.java)
        }
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application flags.
     */
    private fun isDebuggable(context: Context) = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    fun getBizName(): String = "com.youzan.im.card"
}
