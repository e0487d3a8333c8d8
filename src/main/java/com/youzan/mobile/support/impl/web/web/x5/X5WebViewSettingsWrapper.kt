/*
 * Exposes the X5 web view's user-agent setting through IWebSettings. With no web view the call
 * does nothing, and the settings are read again on each call.
 */
package com.youzan.mobile.support.impl.web.web.x5

import com.tencent.smtt.sdk.WebSettings
import com.youzan.mobile.ebizcore.support.web.web.IWebSettings

internal class X5WebViewSettingsWrapper(val webView: X5WebView?) : IWebSettings {

    private val settings: WebSettings?
        get() = webView?.settings

    override fun setUserAgentString(value: String) {
        settings?.let {
            it.userAgentString = value
        }
    }
}
