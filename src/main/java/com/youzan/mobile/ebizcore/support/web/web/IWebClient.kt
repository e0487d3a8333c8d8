/*
 * Page lifecycle and navigation callbacks tied to IWebViewHolder: page start, an error with its
 * code and failing URL, and page finish. Two Boolean hooks decide whether a URL or a resource
 * request is overridden.
 */
package com.youzan.mobile.ebizcore.support.web.web

import android.graphics.Bitmap
import com.youzan.mobile.ebizcore.support.web.web.external.IWebResourceRequest

interface IWebClient {
    fun onPageStarted(webView: IWebViewHolder, url: String?, favicon: Bitmap?)

    fun onReceivedError(webView: IWebViewHolder, errorCode: Int, description: String?, failingUrl: String?)

    fun shouldOverrideUrl(webView: IWebViewHolder, url: String?): Boolean

    fun shouldOverrideRequest(webView: IWebViewHolder, request: IWebResourceRequest?): Boolean

    fun onPageFinished(webView: IWebViewHolder, url: String?)

}
