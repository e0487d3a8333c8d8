/*
 * Callbacks for page progress, title, icon, file chooser requests and JS messages, each tied to an
 * IWebViewHolder rather than a platform web view. onShowFileChooser is handed the ValueCallback
 * that takes the chosen URIs, and it returns a Boolean.
 */
package com.youzan.mobile.ebizcore.support.web.web

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.ValueCallback
import com.youzan.mobile.ebizcore.support.web.web.external.IFileChooserParams

interface IWebChromeClient {

    fun onProgressChanged(webView: IWebViewHolder, newProgress: Int)

    fun onReceivedTitle(webView: IWebViewHolder, title: String?)

    fun onReceivedIcon(webView: IWebViewHolder, icon: Bitmap?)

    fun onShowFileChooser(webView: IWebViewHolder?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: IFileChooserParams?): Boolean

    fun onJsMessage(url: String?, message: String?)
}
