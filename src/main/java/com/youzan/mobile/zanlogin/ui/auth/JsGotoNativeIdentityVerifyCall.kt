/*
 * Handles the web bridge method doAction-O by reading an action field from the call's JSON params.
 * For identityVerifyBack, it passes the action stored through setAction to callAuth and returns
 * that result. For securityIdentityVerifyBack, it reports auth success to the
 * AccountIdentifyManager callback and finishes the host activity. Any other action or payload type
 * returns false.
 */
package com.youzan.mobile.zanlogin.ui.auth

import android.app.Activity
import android.util.Log
import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.utils.JsGsonUtils
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder

class JsGotoNativeIdentityVerifyCall : IJsBridgeCall {

    private var action: String? = null

    fun setAction(action: String?) {
        this.action = action
    }

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        (jsMethodData?.payload as? JsMethodCompat)?.let { method ->
            val jsonStr = method.params
            val jsonObject = JsGsonUtils.parseJsonObject(jsonStr)
            // A missing action key yields an empty string, which matches neither branch.
            val action = JsGsonUtils.getStringOrDefault(jsonObject, "action", "")
            Log.d("IdentityVerifyCall", jsonObject.toString())
            if ("identityVerifyBack" == action) {
                return callAuth(webView.context, this.action)
            } else if ("securityIdentityVerifyBack" == action) {
                val context = webView.context
                Log.d("IdentityVerifyCall", "authSuccess")
                AccountIdentifyManager.getAuthCallback()?.onAuthSuccess(context)
                (context as? Activity)?.finish()
                return true
            }
        }
        return false

    }

    override fun method(): String = "doAction-O"
}
