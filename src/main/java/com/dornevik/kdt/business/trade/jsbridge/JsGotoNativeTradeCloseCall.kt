/*
 * Bridge handler for "gotoNative-O" calls whose page is trade_close. When the web view's context
 * implements ITradeClose, it calls doTradeClose and passes no values from the payload.
 */
package com.dornevik.kdt.business.trade.jsbridge

import com.dornevik.kdt.medium.web.jsbridge.interfaces.ITradeClose
import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.support.wsc.utils.JsGsonUtils

class JsGotoNativeTradeCloseCall: IJsBridgeCall {
    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        val payload = jsMethodData?.payload
        if (payload is JsMethodCompat) {
            val params = payload.params
            val jsonObject = JsGsonUtils.parseJsonObject(params)
            val page = JsGsonUtils.getString(jsonObject, "page", "")
            if ("trade_close" == page) {
                val context = webView.context
                if (context != null) {
                    if(context is ITradeClose) {
                        context.doTradeClose()
                    }
                }
                // Claims the call for this page even when the context is null or lacks the
                // interface, so nothing happens but true is returned.
                return true
            }
        }
        return false
    }

    override fun method(): String = "gotoNative-O"
}
