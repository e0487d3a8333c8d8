/*
 * A rule that returns a Boolean for whether a URL should be opened in a given, possibly null, web
 * view.
 */
package com.youzan.mobile.ebizcore.support.web.web

interface IWebUrlOpenRule {

    fun shouldOpenUrl(url: String?, webView: IWebViewHolder?): Boolean
}
