/*
 * Answers the bridge method "doAction" when its JSON parameters carry action "share". It reads
 * title, link and imgs_url and passes them to shareStudyData on the configured StudyCenterConfig
 * data, using the web view's context. Payloads arrive as JsMethodCompat with the parameters as a
 * JSON string, and any other action returns false.
 */
package com.youzan.mobile.studycentersdk.ui.web.call

import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.utils.JsGsonUtils
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.studycentersdk.config.StudyCenterConfig

class JsRetailDoActionShareCall : IJsBridgeCall {

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        val payload = jsMethodData?.getPayload() as? JsMethodCompat
        if (payload != null) {
            val jsonObject = JsGsonUtils.parseJsonObject(payload.params)
            // A missing action reads as "", so it fails this test and the call is not handled
            // here.
            if (JsGsonUtils.getStringOrDefault(jsonObject, "action", "") == "share") {
                val desc = JsGsonUtils.getStringOrDefault(jsonObject, "desc", "")
                val title = JsGsonUtils.getStringOrDefault(jsonObject, "title", "")
                val link = JsGsonUtils.getStringOrDefault(jsonObject, "link", "")
                val imgUrl = JsGsonUtils.getStringOrDefault(jsonObject, "imgs_url", "")
                // With a null context or unset config nothing is shared, yet the call still
                // returns true.
                webView.context?.apply {
                    StudyCenterConfig.getInstance().configData?.shareStudyData(this, title = title, imageUrl = imgUrl, url = link)
                }
                return true
            }
        }
        return false
    }

    override fun method(): String {
        return "doAction"
    }
}
