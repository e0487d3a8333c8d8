/*
 * Handles the "gotoWebview-O" bridge method. When the params name page "web", the "url" value is
 * optionally passed through the urlMapper given at construction. The result is then opened through
 * the IWebSupport looked up from CoreSupport. Any other page value returns false.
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
 * @desc   :   跳转内置 h5 拓展
 */
class JsGotoWebViewCall(private val urlMapper: ((String) -> String?)? = null) : IJsBridgeCall {
    override fun onJsAction(
        webView: IWebViewHolder,
        jsMethodData: IJsMethod?
    ): Boolean {
        @Suppress("UNCHECKED_CAST")
        val payload = (jsMethodData?.getPayload() as? JsMethodCompat)
        if (payload != null) {
            val params = payload.params
            val jsonObj = JsGsonUtils.parseJsonObject(params)
            val page = JsGsonUtils.getStringOrDefault(jsonObj, "page", "")
            if (page == "web") {
                val url = JsGsonUtils.getStringOrDefault(jsonObj, "url", "")
                webView.context?.apply {
                    // A null mapper, or a mapper that returns null, falls back to the raw url, so
                    // the mapper only needs to answer for urls it rewrites.
                    val newUrl = urlMapper?.invoke(url)
                    CoreSupport.getSupport(IWebSupport::class.java)?.openUrl(this, newUrl ?: url)
                }
                // This is returned even when there is no context or no IWebSupport, so nothing was
                // opened.
                return true
            }
        }
        return false
    }

    override fun method(): String {
        return "gotoWebview-O"
    }
}
