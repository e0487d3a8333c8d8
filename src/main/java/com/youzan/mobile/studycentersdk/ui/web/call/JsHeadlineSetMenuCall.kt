/*
 * Answers the web bridge method "headlineSetMenu". It reads the menu type, id, title, url, image
 * URL and description from the call's parameters and passes them to setMenu on the hosting context
 * when that context implements IsetHeadlineMenu. It returns true once the handler is called and
 * false when the payload is not a JsMethod or the context is not such a handler.
 */
package com.youzan.mobile.studycentersdk.ui.web.call

import android.support.annotation.Keep

import com.youzan.jsbridge.method.JsMethod
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.studycentersdk.ui.web.interfaces.IsetHeadlineMenu
import com.youzan.mobile.studycentersdk.utils.StudyUtils

@Keep
class JsHeadlineSetMenuCall : IJsBridgeCall {
    companion object {
        const val METHOD_NAME = "headlineSetMenu"
        const val TYPE = "type"
        const val ID = "id"
        const val TITLE = "title"
        const val URL = "url"
        const val IMG_URL = "imageURL"
        const val SHARE_DESC = "desc"
    }

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        StudyUtils.logMessage("headlineSetMenu onJsAction")
        val payload = jsMethodData?.getPayload() as? JsMethod
        if (payload != null) {
            val handler = webView.context as? IsetHeadlineMenu
            if (handler != null) {
                val params = payload.params
                val type = params[TYPE]?.asString() ?: ""
                // Unlike the other fields, id has no default, so it reaches setMenu as null when
                // the key is absent.
                val id = params[ID]?.asString()?.toLong()
                // Missing text fields become empty strings.
                val title = params[TITLE]?.asString() ?: ""
                val url = params[URL]?.asString() ?: ""
                val imgUrl = params[IMG_URL]?.asString() ?: ""
                val desc = params[SHARE_DESC]?.asString() ?: ""
                handler.setMenu(type, id, title, url, imgUrl, desc)
                return true
            }
        }
        return false
    }

    override fun method(): String {
        return METHOD_NAME
    }
}
