/*
 * Handles the "putData-O" bridge call only when its "datatype" parameter is "orderId". It hands
 * the "order_no" parameter to the web view's context through IPutDataWithOrderID.putData. Any
 * other datatype, or a payload that is not a JsMethodCompat, returns false so the call stays
 * unclaimed by this handler.
 */
package com.dornevik.kdt.business.trade.jsbridge

import com.dornevik.kdt.medium.web.jsbridge.interfaces.IPutDataWithOrderID
import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.support.wsc.utils.JsGsonUtils

class JsPutDataOrderIdCall : IJsBridgeCall {

    override fun method(): String {
        return "putData-O"
    }

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        val jsMethodMeta = jsMethodData?.payload
        if (jsMethodMeta !is JsMethodCompat) {
            return false
        }
        val jsonParam = JsGsonUtils.parseJsonObject(jsMethodMeta.params)
        val actionType = JsGsonUtils.getString(jsonParam, "datatype", "")
        // A match returns true even when the context is null or does not implement
        // IPutDataWithOrderID, in which case no data is delivered.
        if (actionType == "orderId") {
            val tradeIdCode = JsGsonUtils.getString(jsonParam, "order_no", "")
            val context = webView.context
            context?.also {
                if (it is IPutDataWithOrderID) {
                    it.putData(tradeIdCode)
                }
            }
            return true
        }
        return false
    }
}
