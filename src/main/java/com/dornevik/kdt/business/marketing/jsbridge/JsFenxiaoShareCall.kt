/*
 * Handles the fenxiaoShare bridge call by passing title, url and thumbnailURL from the payload to
 * the page's share method when the page implements IFenxiaoShare. It reports true only then.
 */
package com.dornevik.kdt.business.marketing.jsbridge

import android.support.annotation.Keep
import com.dornevik.kdt.medium.web.jsbridge.interfaces.IFenxiaoShare
import com.youzan.jsbridge.method.JsMethod
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder

@Keep
class JsFenxiaoShareCall : IJsBridgeCall {
    companion object{
        const val method = "fenxiaoShare"
        private const val TITLE = "title"
        private const val URL = "url"
        private const val THUMBNAIL_URL = "thumbnailURL"
    }

    override fun method(): String {
        return method
    }

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        val data = jsMethodData?.getPayload() as? JsMethod
        data?.apply {
            val context = webView.context
            // Any other page, or a payload that is not a JsMethod, gets no share and the call
            // reports false.
            if (context is IFenxiaoShare) {
                // Absent fields are sent as empty strings, so share always receives three non-null
                // values.
                context.share(
                    params[TITLE]?.asString() ?: "",
                    params[URL]?.asString() ?: "",
                    params[THUMBNAIL_URL]?.asString() ?: ""
                )
                return true
            }
        }
        return false
    }
}
