/*
 * Registers JS bridge call handlers and binds them to a web view holder; both arguments are
 * nullable.
 */
package com.youzan.mobile.ebizcore.support.web.jsbridge

import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder

interface IJsBridgeSupport {

    fun registerJsBridgeCall(call: IJsBridgeCall?)

    fun bindWebView(webView:IWebViewHolder?)
}
