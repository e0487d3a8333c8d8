/*
 * Handles the configMenu bridge call when the hosting page implements IConfigMenu. It reads type,
 * title, icon, style and a parameters object from the JavaScript payload and passes them to that
 * page. Pages that do not implement the interface receive nothing.
 */
package com.dornevik.kdt.business.marketing.jsbridge

import android.support.annotation.Keep
import com.dornevik.kdt.medium.web.jsbridge.interfaces.IConfigMenu
import com.youzan.jsbridge.jsondata.JsonDataValue
import com.youzan.jsbridge.method.JsMethod
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder

/**
 * desc:
 * 将 configMenu 调用转交给实现 IConfigMenu 的页面处理
 */
@Keep
class JsConfigMenuCall : IJsBridgeCall {
    companion object {
        /**
         * The bridge routes calls to this handler by this name, which method() returns.
         */
        const val method = "configMenu"

        // parameters
        private const val PARAMETERS = "parameters"

        // title
        private const val TITLE = "title"
        // icon
        private const val ICON = "icon"
        // type
        private const val TYPE = "type"
        // style
        private const val STYLE = "style"

        private const val IM_URL = "imUrl"

        private const val COUNT = "count"
    }

    override fun method(): String {
        return method
    }

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        // A payload that is not a JsMethod makes data null, so the whole block is skipped.
        val data = jsMethodData?.getPayload() as? JsMethod
        data?.apply {
            val context = webView.context
            if (context is IConfigMenu) {
                // Missing string fields are sent as empty strings. The parameters value becomes a
                // map only when it is a JSON object: {"id":5} gives id mapped to JsonDataValue(5),
                // while an array, a string or a missing key gives null.
                context.doConfigMenu(
                    params[TYPE]?.asString() ?: "",
                    params[TITLE]?.asString() ?: "",
                    params[ICON]?.asString() ?: "",
                    params[STYLE]?.asString() ?: "",
                    params[PARAMETERS]?.element?.takeIf { it.isJsonObject }?.asJsonObject?.entrySet()?.associate { it.key to JsonDataValue(it.value) }
                )
            }
        }
        return false
    }
}
