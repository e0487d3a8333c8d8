/*
 * Handles the "webReady-O" bridge method by telling the web view holder the page is ready. It
 * ignores the payload and always reports the call handled.
 */
package com.youzan.mobile.support.impl.web.web.wsc

import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder

/**
 * @desc   :   页面就绪
 */
class JsWebReadyCall : IJsBridgeCall {
    override fun onJsAction(
        webView: IWebViewHolder,
        jsMethodData: IJsMethod?
    ): Boolean {
        webView.onWebReady()
        return true
    }

    override fun method(): String {
        return "webReady-O"
    }
}
