/*
 * Handles the "doAction-O" bridge method for action "copy". It reads the "content" string from the
 * JSON params, puts it on the system clipboard as plain text and shows a short success toast.
 * Other actions, and payloads that are not a JsMethodCompat, return false with no side effects.
 */
package com.youzan.mobile.support.impl.web.web.wsc

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.utils.JsGsonUtils
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.support.impl.web.R

/**
 * @desc   :   复制内容到剪切板
 */
class JsDoActionCopyCall : IJsBridgeCall {
    override fun onJsAction(
        webView: IWebViewHolder,
        jsMethodData: IJsMethod?
    ): Boolean {
        @Suppress("UNCHECKED_CAST")
        val payload = (jsMethodData?.getPayload() as? JsMethodCompat)
        if (payload != null) {
            val params = payload.params
            val jsonObj = JsGsonUtils.parseJsonObject(params)
            val action = JsGsonUtils.getStringOrDefault(jsonObj, "action", "")
            if (action == "copy") {
                webView.context?.apply {
                    // A missing "content" key copies an empty string rather than skipping the
                    // copy.
                    copyToClipboard(this, JsGsonUtils.getStringOrDefault(jsonObj, "content", ""))
                }
                // This is returned even when the context is null and nothing was copied.
                return true
            }
        }
        return false
    }

    private fun copyToClipboard(context: Context?, content: String) {
        if (context == null) {
            return
        }
        val cm: ClipboardManager =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The label "textMessage" is only the clip's description; the pasted text is the content.
        val mClipData = ClipData.newPlainText("textMessage", content)
        cm.setPrimaryClip(mClipData)
        Toast.makeText(
                context,
                R.string.ebiz_support_default_web_copy_to_clipboard_success,
                Toast.LENGTH_SHORT
        )
            .show()
    }

    override fun method(): String {
        // The back handler returns the same name, so the "action" value decides which handler
        // acts.
        return "doAction-O"
    }
}
