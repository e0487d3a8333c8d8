/*
 * Answers the gotoNative-O bridge call for page appLogin by sending a local broadcast with the
 * login action, leaving the rest to whichever receiver listens for it.
 */
package com.dornevik.kdt.business.support.web.jsbridge.jsbridge

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.support.wsc.utils.JsGsonUtils

class JsGotoNativeAppLoginCall : IJsBridgeCall{
    override fun method(): String = "gotoNative-O"

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        val methodData = jsMethodData?.payload as? JsMethodCompat?: return false
        val params = methodData.params
        val json = JsGsonUtils.parseJsonObject(params)
        val page = JsGsonUtils.getString(json,"page","")
        // Any other page returns false, so the call counts as unhandled here.
        if ("appLogin" != page) return false
        webView.context?.let {
            val intent = Intent("com.dornevik.account.action.LOGIN")
            // extra_detail carries the same fixed label on every broadcast sent from here.
            intent.putExtra("extra_detail", "error GotoNative: 102")
            LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
        }
        // True is returned even when the context is null and nothing is sent.
        return true
    }
}
