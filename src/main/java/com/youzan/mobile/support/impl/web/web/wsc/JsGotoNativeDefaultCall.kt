/*
 * Answers the "gotoNative-O" bridge method, claiming the call only when its JsMethodCompat
 * payload's params name page "appLogin"; it takes no other action.
 */
package com.youzan.mobile.support.impl.web.web.wsc

import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.utils.JsGsonUtils
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder

class JsGotoNativeDefaultCall : IJsBridgeCall {
    override fun onJsAction(webView: IWebViewHolder, method: IJsMethod?): Boolean {
        return (method?.getPayload() as? JsMethodCompat)?.apply {
            JsGsonUtils.parseJsonObject(params).apply {
                if ("appLogin" == JsGsonUtils.getStringOrDefault(this, "page", "")) {
                    // This return leaves onJsAction itself because apply is inline; every other
                    // path reaches the trailing let, which yields false.
                    return true
                }
            }
        }.let { false }
    }

    override fun method(): String {
        return "gotoNative-O"
    }

}
