/*
 * Adapts a WebView's settings to IWebSettings; only the user agent can be set, and calls do
 * nothing when the view is null.
 */
package com.youzan.mobile.support.impl.web.web.system

import android.webkit.WebSettings
import android.webkit.WebView

import com.youzan.mobile.ebizcore.support.web.web.IWebSettings

class SystemWebViewSettingsWrapper(webView: WebView?) : IWebSettings {

    /**
     * Public so the holder can detect a wrapper built without a view and replace it.
     */
    val webView = webView

    private fun getSettings(): WebSettings? {
        return webView?.settings
    }

    override fun setUserAgentString(userAgent: String) {
        getSettings()?.userAgentString = userAgent
    }
}
