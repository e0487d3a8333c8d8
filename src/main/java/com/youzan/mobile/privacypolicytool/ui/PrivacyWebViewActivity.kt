/*
 * Loads the address passed in the intent into a WebView that keeps navigation inside itself. Back
 * steps through the page history before it closes the screen.
 */
package com.youzan.mobile.privacypolicytool.ui

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView
import android.webkit.WebViewClient
import com.youzan.mobile.privacypolicytool.R

/**
 * Shows a policy page ("webview_link_url") inside the app.
 */
class PrivacyWebViewActivity : AppCompatActivity() {

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.privacy_sdk_webview_activity)
        webView = findViewById(R.id.privacy_webview)!!
        // A WebViewClient keeps followed links in this WebView instead of handing them to another
        // app.
        webView.webViewClient = WebViewClient()
        val url = intent.getStringExtra("webview_link_url")
        // Without an address, the screen closes at once and loads nothing.
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        webView.loadUrl(url)
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
