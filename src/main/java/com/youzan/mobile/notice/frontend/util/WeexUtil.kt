package com.youzan.mobile.notice.frontend.util

import android.text.TextUtils
import com.youzan.weex.ZDevTool

/**
 * Where the notice-centre Weex pages load from: the published pages online, or the JS bundles of
 * the Weex dev server once a bundle host is set in the dev tools.
 */
object WeexUtil {

    private const val ONLINE_ENV = "online"
    private const val DEBUG_ENV = "debug"

    fun getOnlineEnv(): String = ONLINE_ENV

    fun getEnv(): String = if (TextUtils.isEmpty(ZDevTool.jsBundleHost)) ONLINE_ENV else DEBUG_ENV

    /**
     * The dev server, as "http://host:port"; only used when [getEnv] is not the online one.
     */
    fun getDebugHost(): String {
        val host = ZDevTool.jsBundleHost
        val withScheme = if (host.startsWith("http://") || host.startsWith("https://")) host else "http://$host"
        return if (TextUtils.isEmpty(ZDevTool.debugPort)) withScheme else "$withScheme:${ZDevTool.debugPort}"
    }
}
