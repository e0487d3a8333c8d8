/*
 * Exposes loading, dialog and toast actions to Weex JavaScript, each run on the UI thread. Loading
 * calls reach the host only when the Weex instance's context is a ZanStoreBaseActivity with a
 * progress handler, and dialogs only when it is a FragmentActivity; otherwise nothing happens.
 * Dialog results return through the JS callback with an isConfirm flag naming the pressed button.
 */
package com.youzan.mobile.zanstore.weex.module

import android.support.v4.app.FragmentActivity
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import com.youzan.mobile.zanstore.base.ZanStoreBaseActivity
import com.youzan.mobile.zanstore.util.ZanStoreSingleToast
import com.youzan.mobile.zanstore.util.ZanStoreToastUtils
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzBaseDialog
import com.youzan.wantui.widget.YzDialog

class ZanStoreTipModule: WXModule() {


    /**
     * Does nothing when the context is not a ZanStoreBaseActivity or its progress handler is null;
     * the JSON argument is not read.
     */
    @JSMethod(uiThread = true)
    fun hideLoading(jsonObject: JSONObject) {
        val instance = mWXSDKInstance.getContext()
        if (instance is ZanStoreBaseActivity) {
            instance.mProgressHandler?.hideLoading()
        }
    }


    /**
     * Reads the title, content and both button labels from the request and shows a non-cancelable
     * dialog, so the callback fires only from one of the two buttons.
     */
    @JSMethod(uiThread = true)
    fun showDialog(jsonObject: JSONObject, callback: JSCallback) {
        val title = jsonObject.getString("title")
        val content = jsonObject.getString("content")
        val positive = jsonObject.getString("positiveMessage")
        val negative = jsonObject.getString("negativeMessage")
        val activity = mWXSDKInstance.getContext() as? FragmentActivity
        activity?.let {
            YzDialog.showMsgDialog(
                it, title, content,
                positive,
                object : OnYzDialogButtonClickListener {
                    // Dismisses the dialog, reports isConfirm true in a new object, and returns
                    // true as the click result.
                    override fun onClick(dialog: YzBaseDialog?, v: View?): Boolean {
                        dialog?.doDismiss()
                        val data = JSONObject()
                        data["isConfirm"] = true
                        callback.invoke(data)
                        return true
                    }
                },
                negative,
                object : OnYzDialogButtonClickListener {
                    override fun onClick(dialog: YzBaseDialog?, v: View?): Boolean {
                        dialog?.doDismiss()
                        jsonObject.put("isConfirm", false)
                        callback.invoke(jsonObject)
                        return true
                    }
                },
                cancelable = false
            )
        }
    }


    @JSMethod(uiThread = true)
    fun showLoading(jsonObject: JSONObject) {
        val instance = mWXSDKInstance.getContext()
        if (instance is ZanStoreBaseActivity) {
            instance.mProgressHandler?.showLoading(null)
        }
    }


    @JSMethod(uiThread = true)
    fun showToast(jsonObject: JSONObject) {
        // A missing or false isError takes the else branch, because getBoolean yields a nullable
        // value that is compared against true.
        if (jsonObject.getBoolean("isError") == true) {
            val title = jsonObject.getString("title")
            ZanStoreSingleToast.show(mWXSDKInstance.getContext(), title)
        } else {
            val title = jsonObject.getString("title")
            ZanStoreToastUtils.show(mWXSDKInstance.getContext(), title)
        }
    }
}
