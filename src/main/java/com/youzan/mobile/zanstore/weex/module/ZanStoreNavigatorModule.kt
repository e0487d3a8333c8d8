/*
 * Gives Weex JS back, forward and forward-then-back navigation, with one URL diverted to a native
 * screen. navigateTo stores the JS callback, then either opens the native member form for the
 * prepaid membership URL or opens a Weex page through ZanStoreWeexUtils.openPage. onActivityResult
 * answers the stored callback with the result intent's extras and clears it after every result.
 */
package com.youzan.mobile.zanstore.weex.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.mobile.zanstore.weex.ZanStoreWeexUtils
import com.youzan.weex.extend.module.ZWXModule

class ZanStoreNavigatorModule : ZWXModule() {

    companion object {
        const val TAG = "YZNavigatorModule"
        const val KEY_URL = "url"
        const val KEY_JS_URL = "jsurl"
        const val REQUEST_CODE_CREATE_MEMBER = 1

    }

    /**
     * Holds the callback of the most recent navigateTo until the next activity result; a later
     * navigateTo replaces it.
     */
    var resultCallback: JSCallback? = null

    @JSMethod(uiThread = true)
    fun navigateBack(params: JSONObject?) {
        // Only closes the page when the Weex instance's context is an AppCompatActivity; other
        // contexts are left open.
        if (AppCompatActivity::class.java.isAssignableFrom(mWXSDKInstance.context::class.java)){
            (mWXSDKInstance.context as AppCompatActivity).finish()
        }
    }


    @JSMethod(uiThread = true)
    fun navigateTo(paramsJSONObject: JSONObject?, callback: JSCallback?) {
        val url: String? = paramsJSONObject?.getString(KEY_URL)
        val jsUrl: String? = paramsJSONObject?.getString(KEY_JS_URL)
        val context = mWXSDKInstance.context
        resultCallback = callback
        if (!isInterceptNavigate(context, paramsJSONObject)) {
            // jsurl wins over url when present; e.g. {url: "a", jsurl: "b"} opens "b", with the
            // whole params object passed along as page params.
            ZanStoreWeexUtils.openPage(context, if (TextUtils.isEmpty(jsUrl)) url else jsUrl, paramsJSONObject)
        }
    }

    // The prepaid membership page is opened as the native member form instead of a weex page
    private fun isInterceptNavigate(context: Context, paramsJSONObject: JSONObject?): Boolean {
        val url: String? = paramsJSONObject?.getString(KEY_URL)
        if (paramsJSONObject != null) {
            when (url) {
                "//member/prepay_fast_membership" -> {
                    // Uses REQUEST_CODE_CREATE_MEMBER as the request code and passes the caller's
                    // "mobile" value as "phone".
                    ZanURLRouter.from(context).build("wsc://customer/create/member/form")
                        .withString("phone", paramsJSONObject.getString("mobile"))
                        .withBoolean("isJumpToResultPage", false)
                        .withAction("android.intent.action.VIEW")
                        .withRequestCode(REQUEST_CODE_CREATE_MEMBER)
                        .navigation()
                    return true
                }
            }
        }
        return false;
    }


    @JSMethod(uiThread = true)
    fun navigateToAndBack(params: JSONObject, callback: JSCallback?) {
        // Passing a null callback clears any stored callback before the current page is closed.
        navigateTo(params, null)
        navigateBack(params)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code is accepted; JS hears back only on RESULT_OK with data, and each extra
        // is copied under its own key into the callback's JSON.
        if (resultCallback != null && resultCode == Activity.RESULT_OK && data != null) {
            val params = JSONObject()
            val extras = data.extras
            extras?.keySet()?.forEach {
                params.put(it, extras.get(it))
            }
            resultCallback?.invoke(params)
        }
        // Cleared in every case, so a stored callback is answered at most once.
        resultCallback = null
    }

}
