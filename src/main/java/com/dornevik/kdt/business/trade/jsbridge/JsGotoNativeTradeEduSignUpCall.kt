/*
 * Handles the "gotoNative-O" bridge call only when its "page" parameter is "edu_sign_up". It then
 * passes the "order_no" parameter to the web view's context, if that context implements
 * ITradeEduSignUp. Other handlers in this package answer to the same method name, and each checks
 * a different page value.
 */
package com.dornevik.kdt.business.trade.jsbridge

import com.dornevik.kdt.medium.web.jsbridge.interfaces.ITradeEduSignUp
import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.support.wsc.utils.JsGsonUtils

class JsGotoNativeTradeEduSignUpCall : IJsBridgeCall {

    override fun method(): String {
        return "gotoNative-O"
    }

    /**
     * Returns false when the payload is not a JsMethodCompat or names another page. Once the page
     * matches, it returns true even when the context is null or does not implement the interface.
     */
    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        val jsMethodMeta = jsMethodData?.payload
        if (jsMethodMeta !is JsMethodCompat) {
            return false
        }
        val jsonParam = JsGsonUtils.parseJsonObject(jsMethodMeta.params)
        val type = JsGsonUtils.getString(jsonParam, "page", "")
        if ("edu_sign_up" == type) {
            val context = webView.context
            context?.also {
                val orderNo = JsGsonUtils.getString(jsonParam, "order_no", "")
                if (it is ITradeEduSignUp) {
                    it.jumpToEduSignUp(orderNo)
                }
            }
            return true
        }
        return false
    }
}
