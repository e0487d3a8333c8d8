/*
 * Answers the "gotoWebview-O" bridge method when its params name page "trade_logistics". It opens
 * the params' url through the IWebSupport found in CoreSupport, after an optional urlResolver
 * rewrite; other pages yield false.
 */
package com.youzan.mobile.support.impl.web.web.wsc

import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.utils.JsGsonUtils
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder

/**
 * JvmOverloads adds a no-argument constructor for Java callers, leaving urlResolver null so urls
 * open unchanged.
 */
class JsGotoWebViewTradeLogisticsCall @JvmOverloads constructor(private val urlResolver: ((url: String) -> String)? = null) : IJsBridgeCall {
    override fun onJsAction(webView: IWebViewHolder, method: IJsMethod?): Boolean {
        return (method?.getPayload() as? JsMethodCompat)?.apply {
            JsGsonUtils.parseJsonObject(params).apply {
                if ("trade_logistics" == JsGsonUtils.getStringOrDefault(this, "page", "")) {
                    var url = JsGsonUtils.getStringOrDefault(this, "url", "")
                    // With no context nothing opens, yet the call still returns true; a missing
                    // url key arrives here as an empty string.
                    webView.context?.apply {
                        url = urlResolver?.invoke(url) ?: url
                        CoreSupport.getSupport(IWebSupport::class.java)?.openUrl(this, url)
                    }
                    return true
                }
            }
        }.let { false }
    }


    override fun method(): String {
        return "gotoWebview-O"
    }
}
