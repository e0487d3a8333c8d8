/*
 * Handles the same "doAction-O" bridge call as the QR confirm handler but reacts only to action
 * "verify_success". It reads type, tid, code and verified_num from the params and passes them to
 * the hosting context's doVerifySuccess.
 */
package com.dornevik.kdt.business.verification.jsbridge

import com.dornevik.kdt.medium.web.jsbridge.interfaces.IVerifySuccess
import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.support.wsc.utils.JsGsonUtils

/**
 *  核销中心js桥  接收 doAction  核销成功，通知页面处理
 */

class JsDoActionVerifySuccessCall : IJsBridgeCall {
    override fun method(): String {
        return "doAction-O"
    }

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        jsMethodData?.payload.let {
            (it as? JsMethodCompat)?.let {
                val params = JsGsonUtils.parseJsonObject(it.params)
                JsGsonUtils.getString(params, "action", "").let {
                    if (it == "verify_success") {
                        webView.context?.let {
                            val context = it
                            // Each field is read with an empty-string default, so an absent key is
                            // passed on as "".
                            val verifyType = JsGsonUtils.getString(params, "type", "")
                            val tid = JsGsonUtils.getString(params, "tid", "")
                            val code = JsGsonUtils.getString(params, "code", "")
                            val verifiedNum = JsGsonUtils.getString(params, "verified_num", "")
                            (context as? IVerifySuccess)?.doVerifySuccess(verifyType, tid, code, verifiedNum)
                        }
                        // True is returned once the action matches, even when the context is null
                        // or is not an IVerifySuccess, because the null check and the safe cast
                        // then just skip the call.
                        return true
                    }
                }
            }
        }
        return false
    }
}
