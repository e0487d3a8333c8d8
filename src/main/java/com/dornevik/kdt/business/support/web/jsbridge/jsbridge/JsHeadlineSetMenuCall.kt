/*
 * Forwards a headline menu setting from JS to the hosting screen. It reads five string params from
 * a JsMethod payload and passes them to setHeadline when the context implements IsetHeadlineMenu.
 * It returns true only when both the payload type and the context type match.
 */
package com.dornevik.kdt.business.support.web.jsbridge.jsbridge

import android.support.annotation.Keep

import com.dornevik.kdt.medium.web.jsbridge.interfaces.IsetHeadlineMenu
import com.youzan.jsbridge.method.JsMethod
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder

@Keep
class JsHeadlineSetMenuCall : IJsBridgeCall {

    override fun method(): String {
        return method
    }

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        (jsMethodData?.payload as? JsMethod)?.let { jsMethod ->
            (webView.context as? IsetHeadlineMenu)?.let { menu ->
                val customParamsMap = jsMethod.params
                // A missing key yields null, which is passed on to setHeadline as null.
                val type = customParamsMap[TYPE]?.asString()
                // An id that is not numeric becomes null, so "42" gives 42L and "4a" gives null.
                val id = customParamsMap[ID]?.asString()?.toLongOrNull()
                val title = customParamsMap[TITLE]?.asString()
                val url = customParamsMap[URL]?.asString()
                val imgUrl = customParamsMap[IMG_URL]?.asString()
                menu.setHeadline(type, id, title, url, imgUrl)
                return true
            }
        }
        return false
    }

    companion object {
        /**
         * method() returns this constant.
         */
        const val method = "headlineSetMenu"
    }

    private val TITLE = "title"
    private val ID = "id"
    /**
     * The JS side sends this field as "imageURL".
     */
    private val IMG_URL = "imageURL"
    private val TYPE = "type"
    private val URL = "url"
}
