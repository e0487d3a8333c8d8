/*
 * Bridge handler for "gotoNative-O" web calls that asks the hosting screen to accept a local
 * order. It parses the call's JSON params and claims the call only when page is
 * trade_accept_local_order. It then forwards order_no to the web view's context if that context
 * implements ILocalOrder.
 */
package com.dornevik.kdt.business.trade.jsbridge

import android.text.TextUtils
import android.util.Log

import com.dornevik.kdt.medium.web.jsbridge.interfaces.ILocalOrder
import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.support.wsc.utils.JsGsonUtils

class JsGotoNativeAcceptLocalOrderCall: IJsBridgeCall {
    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        val payload = jsMethodData?.payload
        if (payload is JsMethodCompat) {
            val params = payload.params
            val jsonObject = JsGsonUtils.parseJsonObject(params)
            val page = JsGsonUtils.getString(jsonObject, "page", "")
            // Returns true for this page even when nothing runs, such as with a null context, a
            // wrong page_type or a context without ILocalOrder. Other pages return false.
            if ("trade_accept_local_order" == page) {
                val context = webView.context
                if (context != null) {
                    val pageType = JsGsonUtils.getString(jsonObject, "page_type", "")
                    // A missing order_no arrives as an empty string and is passed on as is.
                    val orderNo = JsGsonUtils.getString(jsonObject, "order_no", "")
                    // page_type must repeat the page value; any other value only logs a warning.
                    if (!TextUtils.isEmpty(pageType) &&
                            ("trade_accept_local_order" == pageType)) {
                        if(context is ILocalOrder) {
                            context.acceptLocalOrder(orderNo)
                        }
                    } else {
                        Log.w("accept_local_order","pageType error")
                    }
                }
                return true
            }
        }
        return false
    }

    override fun method(): String = "gotoNative-O"
}
