/*
 * Lets Weex pages show native toasts whose text comes from the "title" field. showFailureToast
 * always shows the failure style. The other two methods show the failure toast instead of their
 * own style when "isError" is true.
 */
package com.youzan.retail.ui.widget.weex.module

import com.alibaba.fastjson.JSONObject
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.common.WXModule
import com.youzan.retail.ui.widget.showFailureToast
import com.youzan.retail.ui.widget.showSuccessToast
import com.youzan.retail.ui.widget.showToast

class YZToastModule : WXModule() {
    @JSMethod(uiThread = true)
    fun showFailureToast(jsonObject: JSONObject) {
        // A missing title gives a null message, which is passed on unchanged.
        val msg = jsonObject.getString("title")
        mWXSDKInstance.context.showFailureToast(msg)
    }

    @JSMethod(uiThread = true)
    fun showSuccessToast(jsonObject: JSONObject) {
        val msg = jsonObject.getString("title")
        // A missing "isError" counts as false, so the success toast is shown.
        if (jsonObject.getBoolean("isError") ?: false) {
            mWXSDKInstance.context.showFailureToast(msg)
        } else {
            mWXSDKInstance.context.showSuccessToast(msg)
        }
    }

    @JSMethod(uiThread = true)
    fun showToast(jsonObject: JSONObject) {
        val msg = jsonObject.getString("title")
        if (jsonObject.getBoolean("isError") ?: false) {
            mWXSDKInstance.context.showFailureToast(msg)
        } else {
            // The plain toast is shown with null as its second argument.
            mWXSDKInstance.context.showToast(msg, null)
        }
    }
}
