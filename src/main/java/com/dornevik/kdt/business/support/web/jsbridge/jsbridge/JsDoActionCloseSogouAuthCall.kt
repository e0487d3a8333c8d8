/*
 * Handles the doAction-O bridge call whose action is closeSogouAuth. onJsAction parses the JSON
 * params, reads auth_state and passes the web view's context to launchSogouAndClose. That helper
 * opens a fixed sogouinput deep link in the Sogou input method package and then finishes the
 * hosting screen.
 */
package com.dornevik.kdt.business.support.web.jsbridge.jsbridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.support.wsc.utils.JsGsonUtils

class JsDoActionCloseSogouAuthCall : IJsBridgeCall{
    private fun launchSogouAndClose(context: Context, appName: String?, state: Int?) {
        // Only an auth_state of 1 goes on; a missing key reads as -1 and does nothing.
        if (state != 1) {
            return
        }
        val intent = Intent("android.intent.action.VIEW")
        intent.`package` = "com.sohu.inputmethod.sogou"
        intent.data =
            Uri.parse("sogouinput://opensg?param={\"page\":\"add_ent\",\"entName\":\"示例店铺\",\"state\":\"1\" }")
        context.startActivity(intent)
        // Finishing happens only when the context is an Activity; any other context leaves the
        // page open after the launch.
        val activity = context as? Activity
        activity?.finish()
    }
    override fun method(): String = "doAction-O"

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        val methodData = jsMethodData?.payload as? JsMethodCompat ?: return false
        val params = methodData.params
        val json = JsGsonUtils.parseJsonObject(params)
        val action = JsGsonUtils.getString(json,"action","")
        // Several handlers in this package share doAction-O and each filters on its own action
        // string, returning false for the rest.
        if (action != "closeSogouAuth") return false
        val appName = JsGsonUtils.getString(json,"app_name","")
        val state = JsGsonUtils.getInt(json,"auth_state",-1)
        webView.context?.let {
            launchSogouAndClose(it,appName,state)
        }
        return true
    }
}
