/*
 * Handles the doAction-O bridge call with action shareStoreStory by calling shareStoreHistory on
 * the web view's context, which must implement IShareStoreHistory.
 */
package com.dornevik.kdt.business.support.web.jsbridge.jsbridge

import com.dornevik.kdt.medium.web.jsbridge.interfaces.IShareStoreHistory
import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.support.wsc.utils.JsGsonUtils

class JsDoActionShareStoreHistoryCall : IJsBridgeCall {
    override fun method(): String = "doAction-O"

    override fun onJsAction(
        webView: IWebViewHolder,
        jsMethodData: IJsMethod?
    ): Boolean {
        val methodData = jsMethodData?.payload as? JsMethodCompat ?: return false
        val params = methodData.params
        val json = JsGsonUtils.parseJsonObject(params)
        val action = JsGsonUtils.getString(json, "action", "")
        if (action != "shareStoreStory") return false
        // Because let is inline, the return false inside this block leaves onJsAction itself; a
        // null context skips the block and still returns true.
        webView.context?.let {
            // A context that doesn't implement IShareStoreHistory leaves the action unhandled.
            val context = it as? IShareStoreHistory ?: return false
            context.shareStoreHistory()
        }
        return true
    }
}
