/*
 * Handles the "gotoNative-O" bridge call only when "page" is "trade_memo". It then hands the
 * "order_no" parameter to the web view's context through ITradeMemo.doTradeMemo. Sibling handlers
 * share the method name, so the page value alone decides which handler acts.
 */
package com.dornevik.kdt.business.trade.jsbridge

import com.dornevik.kdt.medium.web.jsbridge.interfaces.ITradeMemo
import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.support.wsc.utils.JsGsonUtils

class JsGotoNativeTradeMemoCall : IJsBridgeCall {
    override fun method(): String {
        return "gotoNative-O"
    }

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        val jsMethodMeta = jsMethodData?.payload
        if (jsMethodMeta !is JsMethodCompat) {
            return false
        }
        val jsonParam = JsGsonUtils.parseJsonObject(jsMethodMeta.params)
        val type = JsGsonUtils.getString(jsonParam, "page", "")
        // The comparison is exact and case-sensitive. Any other page value returns false. A match
        // returns true even if no memo action could be run because the context was null or of
        // another type.
        if ("trade_memo" == type) {
            val context = webView.context
            context?.also {
                val orderNo = JsGsonUtils.getString(jsonParam, "order_no", "")
                if (it is ITradeMemo) {
                    it.doTradeMemo(orderNo)
                }
            }
            return true
        }
        return false
    }
}
