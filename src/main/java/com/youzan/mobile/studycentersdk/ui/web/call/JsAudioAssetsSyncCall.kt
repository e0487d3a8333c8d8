/*
 * Answers the web bridge method "syncAudioAssets". It reads name, duration and url from the call's
 * parameters and hands them to the hosting context when that context implements
 * IStudyJsActionHandler. It returns true only when the payload is a JsMethod and the context is
 * such a handler, and false otherwise.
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
class JsAudioAssetsSyncCall : IJsBridgeCall {
    companion object {
        const val METHOD_NAME = "syncAudioAssets"
        const val JSONKEY_NAME = "name"
        const val JSONKEY_DURATION = "duration"
        const val JSONKEY_URL = "url"
    }

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        StudyUtils.logMessage("syncAudioAssets onJsAction")
        val payload = jsMethodData?.getPayload() as? JsMethod
        if (payload != null) {
            val handler = webView.context as? IStudyJsActionHandler
            if (handler != null) {
                val params = payload.params
                // A missing key becomes an empty string, so the handler never gets null. Duration
                // is passed on as text without being parsed.
                val name = params[JSONKEY_NAME]?.asString() ?: ""
                val duration = params[JSONKEY_DURATION]?.asString() ?: ""
                val url = params[JSONKEY_URL]?.asString() ?: ""
                handler.handleAudioAssetsSync(name, duration, url)
                return true
            }
        }
        return false
    }

    override fun method(): String {
        return METHOD_NAME
    }
}
