package com.youzan.wantui.weex.module

import com.alibaba.fastjson.JSONObject
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.common.WXModule
import com.youzan.wantui.widget.showError
import com.youzan.wantui.widget.showMessage
import com.youzan.wantui.widget.showSuccess

/**
 * Weex module showing toasts, whose message is read from the "title" key.
 */
class YZToastModule : WXModule() {

    /**
     * Show a failed toast
     * 显示失败的toast
     */
    @JSMethod(uiThread = true)
    fun showFailureToast(jsonObject: JSONObject) {
        val msg = jsonObject.getString("title")
        mWXSDKInstance.context.showError(msg)
    }

    /**
     * Show a success toast
     * 显示成功的 toast
     *
     * @param jsonObject the param object
     */
    @JSMethod(uiThread = true)
    fun showSuccessToast(jsonObject: JSONObject) {
        val msg = jsonObject.getString("title")
        // The comparison with true treats a missing "isError" the same as false.
        if (jsonObject.getBoolean("isError") == true) {
            mWXSDKInstance.context.showError(msg)
        } else {
            mWXSDKInstance.context.showSuccess(msg)
        }
    }

    /**
     * Show error toast or message according to the isError param
     * 根据isError显示错误或普通信息的toast
     *
     * @param jsonObject the param object
     */
    @JSMethod(uiThread = true)
    fun showToast(jsonObject: JSONObject) {
        val msg = jsonObject.getString("title")
        // Plain message is the fallback when "isError" is false or absent.
        if (jsonObject.getBoolean("isError") == true) {
            mWXSDKInstance.context.showError(msg)
        } else {
            mWXSDKInstance.context.showMessage(msg, null, null)
        }
    }
}
