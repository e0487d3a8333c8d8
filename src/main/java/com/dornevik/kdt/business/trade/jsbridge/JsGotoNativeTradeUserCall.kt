/*
 * Handles the "gotoNative-O" bridge call only when "page" is "trade_user". It calls doTradeUser on
 * the web view's context when that context implements ITradeUser. Unlike the other page handlers
 * here, it reads no order number or other parameter.
 */
package com.dornevik.kdt.business.trade.jsbridge

import com.dornevik.kdt.medium.web.jsbridge.interfaces.ITradeUser
import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.support.wsc.utils.JsGsonUtils

class JsGotoNativeTradeUserCall : IJsBridgeCall {

    override fun method(): String {
        return "gotoNative-O"
    }

    /**
     * Returns false for a payload that is not a JsMethodCompat or for a different page. Returns
     * true for "trade_user" even if the context is null or lacks ITradeUser.
     */
    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        val jsMethodMeta = jsMethodData?.payload
        if (jsMethodMeta !is JsMethodCompat) {
            return false
        }
        val jsonParam = JsGsonUtils.parseJsonObject(jsMethodMeta.params)
        val type = JsGsonUtils.getString(jsonParam, "page", "")
        if ("trade_user" == type) {
            val context = webView.context
            context?.also {
                if (it is ITradeUser) {
                    it.doTradeUser()
                }
            }
            return true
        }
        return false
    }
}
