/*
 * Answers the web bridge method "cmsNewComment" by calling cmsNewComment on the hosting context.
 * The call's parameters are not read. It returns true when the payload is a JsMethod and the
 * context implements IStudyJsActionHandler, and false otherwise, so the call is only handled
 * inside such a host.
 */
package com.youzan.mobile.studycentersdk.ui.web.call

import android.support.annotation.Keep

import com.youzan.jsbridge.method.JsMethod
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.studycentersdk.ui.web.interfaces.IStudyJsActionHandler
import com.youzan.mobile.studycentersdk.utils.StudyUtils

@Keep
class JsStudyNewCommentCall : IJsBridgeCall {
    companion object {
        const val METHOD_NAME = "cmsNewComment"
    }

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        StudyUtils.logMessage("cmsNewComment onJsAction")
        val payload = jsMethodData?.getPayload() as? JsMethod
        if (payload != null) {
            val handler = webView.context as? IStudyJsActionHandler
            if (handler != null) {
                handler.cmsNewComment()
                return true
            }
        }
        return false
    }

    override fun method(): String {
        return METHOD_NAME
    }
}
