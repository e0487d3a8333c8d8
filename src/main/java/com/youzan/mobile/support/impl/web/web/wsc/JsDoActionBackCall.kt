/*
 * Handles the "doAction-O" bridge method. When its JSON params carry action "back", it finishes
 * the hosting Activity and reports the call handled. Any other action, or a payload that is not a
 * JsMethodCompat, returns false.
 */
package com.youzan.mobile.support.impl.web.web.wsc

import android.app.Activity
import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.utils.JsGsonUtils
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder

/**
 * @desc   :   back
 */
class JsDoActionBackCall : IJsBridgeCall {
    override fun onJsAction(
        webView: IWebViewHolder,
        jsMethodData: IJsMethod?
    ): Boolean {
        @Suppress("UNCHECKED_CAST")
        val payload = (jsMethodData?.getPayload() as? JsMethodCompat)
        if (payload != null) {
            val params = payload.params
            val jsonObj = JsGsonUtils.parseJsonObject(params)
            val action = JsGsonUtils.getStringOrDefault(jsonObj, "action", "")
            if (action == "back") {
                (webView.context as? Activity)?.finish()
                return true
            }
        }
        return false
    }

    override fun method(): String {
        // The copy handler returns the same name, so the "action" value is what separates the two.
        return "doAction-O"
    }
}
