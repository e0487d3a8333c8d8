/*
 * A single callback that receives a nullable web view holder through onReady.
 */
package com.youzan.mobile.ebizcore.support.web.web

interface IWebReadyCallback {
    fun onReady(webView: IWebViewHolder?)
}
