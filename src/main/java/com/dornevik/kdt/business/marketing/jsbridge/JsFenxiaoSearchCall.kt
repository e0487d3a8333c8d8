/*
 * Handles the gotoSearch bridge call by passing type, title, icon, style and a parameters object
 * from the payload to the page's doSearch, when the page implements IConfigMenu. It reports true
 * only in that case, and false for a payload that is not a JsMethod or for any other page.
 */
package com.dornevik.kdt.business.marketing.jsbridge

import android.support.annotation.Keep
import com.dornevik.kdt.medium.web.jsbridge.interfaces.IConfigMenu
import com.youzan.jsbridge.jsondata.JsonDataValue
import com.youzan.jsbridge.method.JsMethod
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder

@Keep
class JsFenxiaoSearchCall : IJsBridgeCall {
    companion object {
        const val method = "gotoSearch"
        private const val ICON = "icon"
        private const val PARAMETERS = "parameters"
        private const val STYLE = "style"
        private const val TITLE = "title"
        private const val TYPE = "type"
    }

    override fun method(): String {
        return method
    }

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        val data = jsMethodData?.getPayload() as? JsMethod
        data?.apply {
            val context = webView.context
            if (context is IConfigMenu) {
                // Missing string fields are sent as empty strings. The parameters value becomes a
                // key-to-JsonDataValue map only when it is a JSON object, and null otherwise.
                context.doSearch(
                    params[TYPE]?.asString() ?: "",
                    params[TITLE]?.asString() ?: "",
                    params[ICON]?.asString() ?: "",
                    params[STYLE]?.asString() ?: "",
                    params[PARAMETERS]?.element?.takeIf { it.isJsonObject }?.asJsonObject?.entrySet()?.associate { it.key to JsonDataValue(it.value) }
                )
                return true
            }
        }
        return false
    }

}
