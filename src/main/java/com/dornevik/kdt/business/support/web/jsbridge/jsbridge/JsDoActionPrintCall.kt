/*
 * Turns the doAction-O bridge call with action print into a ToPrintEvent posted on RxBus, leaving
 * the printing to whichever subscriber receives it.
 */
package com.dornevik.kdt.business.support.web.jsbridge.jsbridge

import com.dornevik.kdt.core.bus.RxBus
import com.dornevik.kdt.medium.app.ToPrintEvent
import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.support.wsc.utils.JsGsonUtils

class JsDoActionPrintCall : IJsBridgeCall{
    override fun method(): String = "doAction-O"

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        val methodData = jsMethodData?.payload as? JsMethodCompat ?: return false
        val params = methodData.params
        val json = JsGsonUtils.parseJsonObject(params)
        val action = JsGsonUtils.getString(json,"action","")
        if (action != "print") return false
        // A missing order_no yields an empty string, and the event is still posted.
        val orderNo = JsGsonUtils.getString(json,"order_no","")
        RxBus.post(ToPrintEvent(orderNo))

        return true
    }
}
