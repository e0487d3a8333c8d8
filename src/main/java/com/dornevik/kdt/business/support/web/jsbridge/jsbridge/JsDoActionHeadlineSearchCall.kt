/*
 * Handles the doAction call whose action is headlineSearchKeyword by passing the keyword param to
 * setSearchText on the web view's context.
 */
package com.dornevik.kdt.business.support.web.jsbridge.jsbridge

import com.dornevik.kdt.medium.web.jsbridge.interfaces.IFenxiao
import com.youzan.jsbridge.method.JsMethod
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder

/**
 * Description : h5搜索页本地搜索
 *
 */

class JsDoActionHeadlineSearchCall : IJsBridgeCall{
    override fun method(): String = "doAction"

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean{
        val methodData = jsMethodData?.payload as? JsMethod ?: return false
        val params = methodData.params
        val action = params["action"]?.stringValue()
        // Any other action falls through to the final false.
        if (action == "headlineSearchKeyword") {
            val context = webView.context
            // A context that does not implement IFenxiao returns false; a missing keyword is
            // passed on as null.
            return if (context is IFenxiao) {
                context.setSearchText(params["keyword"]?.stringValue())
                true
            } else
                false
        }
        return false
    }
}
