/*
 * Weex module, registered as "ZAHNavigator", that lets JS pages close their screen or open
 * another. back finishes the hosting Activity. pushWithParams either hands the whole param map to
 * the host's phone service or starts HostActivity with the url, a load type and the same map.
 */
package com.youzan.mobile.assetsphonesdk.module

import android.app.Activity
import android.content.Intent

import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.common.WXModule
import com.youzan.mobile.assetsphonesdk.ZanAssetsPhoneKit
import com.youzan.mobile.assetsphonesdk.ui.HostActivity

import java.util.HashMap

class ZAHNavigatorModule : WXModule() {

    /**
     * Runs on the UI thread. It does nothing when the instance context is not an Activity.
     */
    @JSMethod(uiThread = true)
    fun back() {
        if (mWXSDKInstance.getContext() is Activity) {
            (mWXSDKInstance.getContext() as Activity).finish()
        }
    }

    @JSMethod
    fun pushWithParams(param: HashMap<String, Any>) {
        val url = param["url"] as String
        // When isWebView is true, the host service opens the page and HostActivity is skipped.
        // When it is false or absent, the code falls through.
        if(param.containsKey("isWebView")) {
            if(param["isWebView"] as Boolean) {
                ZanAssetsPhoneKit.phoneService.openAssetsPhone(mWXSDKInstance.getContext() as Activity, param)
                return
            }
        }
        val intent = Intent(mWXSDKInstance.getContext(), HostActivity::class.java)
        // The type extra tells HostActivity how to treat url. A path ending in ".js" gives "js",
        // and any other, such as one ending ".html", gives "h5".
        if (url.endsWith(".js")) {
            intent.putExtra("type", "js")
        } else {
            intent.putExtra("type", "h5")
        }
        intent.putExtra("url", url)
        intent.putExtra("params", param)
        mWXSDKInstance.getContext().startActivity(intent)
    }
}
