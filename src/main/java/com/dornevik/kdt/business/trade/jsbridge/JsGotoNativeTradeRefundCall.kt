/*
 * Handles the "gotoNative-O" bridge call only when "page" is "trade_active_refund". It then passes
 * the "order_no" parameter to the web view's context, if that context implements
 * ITradeActvieRefund. Several handlers share this method name and each claims only its own page
 * value.
 */
package com.dornevik.kdt.business.trade.jsbridge

import com.dornevik.kdt.medium.web.jsbridge.interfaces.ITradeActvieRefund
import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.support.wsc.utils.JsGsonUtils

class JsGotoNativeTradeRefundCall : IJsBridgeCall {
    override fun method(): String {
        return "gotoNative-O"
    }

    /**
     * Payloads that are not JsMethodCompat, or that name another page, return false. A matching
     * page returns true whether or not the context is present or implements the refund interface.
     */
    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        val jsMethodMeta = jsMethodData?.payload
        if (jsMethodMeta !is JsMethodCompat) {
            return false
        }
        val jsonParam = JsGsonUtils.parseJsonObject(jsMethodMeta.params)
        val type = JsGsonUtils.getString(jsonParam, "page", "")
        if ("trade_active_refund" == type) {
            val context = webView.context
            context?.also {
                val orderNo = JsGsonUtils.getString(jsonParam, "order_no", "")
                if (it is ITradeActvieRefund) {
                    it.doTradeActvieRefund(orderNo)
                }
            }
            return true
        }
        return false
    }
}
