/*
 * Answers the web bridge method "seekToTime" by reading the offset parameter and asking the
 * hosting IStudyJsActionHandler to seek. The offset is read as text, parsed as a float and
 * converted to whole milliseconds. It returns false when the payload is not a JsMethod or the
 * context is not such a handler.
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
class JsStudySeekTimeCall : IJsBridgeCall {
    companion object {
        const val METHOD_NAME = "seekToTime"
        const val KEY_OFFSET = "offset"
    }

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        StudyUtils.logMessage("headlineSetMenu onJsAction")
        val payload = jsMethodData?.getPayload() as? JsMethod
        if (payload != null) {
            val handler = webView.context as? IStudyJsActionHandler
            if (handler != null) {
                val params = payload.params
                // For example, offset "12.5" gives 12.5f, which seekTo receives as 12500. The
                // millisecond value is truncated toward zero, so "0.0015" gives 1.
                val offset = params[KEY_OFFSET]?.asString()?.toFloat()
                if (offset != null) {
                    // offset is given in seconds, seekTo takes milliseconds
                    handler.seekTo((offset * 1000).toInt())
                }
                // True is returned even when no offset was sent and no seek was made.
                return true
            }
        }
        return false
    }

    override fun method(): String {
        return METHOD_NAME
    }
}
