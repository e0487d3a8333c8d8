/*
 * Handles the "doAction-O" bridge call from the verification web page. It parses the payload
 * params, and only when action is "QRCode_consume_confirm" does it tell the hosting context to
 * send the QR code verify request and report the call as handled.
 */
package com.dornevik.kdt.business.verification.jsbridge

import com.dornevik.kdt.medium.web.jsbridge.interfaces.IQRCodeConsumeConfirm
import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.support.wsc.utils.JsGsonUtils

/**
 * 核销中心js桥  接收 doAction  二维码解析成功
 */
class JsDoActionQrCodeConfirmCall : IJsBridgeCall {
    override fun method(): String {
        return "doAction-O"
    }

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        // A null payload, or one that is not a JsMethodCompat, skips every branch and ends in
        // false.
        jsMethodData?.payload.let {
            (it as? JsMethodCompat)?.let {
                val params = JsGsonUtils.parseJsonObject(it.params)
                JsGsonUtils.getString(params, "action", "").let {
                    if (it == "QRCode_consume_confirm") {
                        webView.context?.let {
                            (it as IQRCodeConsumeConfirm).sendVerifyQRCodeRequest()
                        }
                        return true
                    }
                }
            }
        }
        return false
    }
}
