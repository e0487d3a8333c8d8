/*
 * A rule pair that matches IWebClient's two override hooks: one decides by URL string, the other
 * by resource request, and each returns a Boolean.
 */
package com.youzan.mobile.ebizcore.support.web.web

import com.youzan.mobile.ebizcore.support.web.web.external.IWebResourceRequest

interface IWebUrlOverrideRule {

    fun shouldOverrideUrl(webView: IWebViewHolder, url: String?): Boolean

    fun shouldOverrideRequest(webView: IWebViewHolder, request: IWebResourceRequest?): Boolean
}
