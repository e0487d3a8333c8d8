/*
 * Lets Weex pages open a native message dialog or an input dialog described by a JSON options
 * object. Missing options fall back to defaults before the values go to YzDialog. Every button
 * press dismisses the dialog and then calls the matching JS callback. Message buttons report
 * nothing, and the input button reports the entered text.
 */
package com.youzan.retail.ui.widget.weex.module

import android.support.v4.app.FragmentActivity
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.interfaces.OnYzInputDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzBaseDialog
import com.youzan.wantui.dialog.utils.YzDialogInputInfo
import com.youzan.retail.ui.widget.YzDialog

class YZDialogModule : WXModule() {

    /**
     * The constant names are what the "align" option must match once it is upper-cased.
     */
    enum class Gravity(private var flag: String) {
        LEFT("left"), CENTER("center"), RIGHT("right")
    }

    @JSMethod(uiThread = true)
    fun showDialog(jsonObject: JSONObject, confirmCallback: JSCallback?,
                   cancelCallback: JSCallback?, otherCallback: JSCallback?) {
        // A missing title or content becomes an empty string and "ok" gets a fixed default label.
        // "cancel" and "other" stay null when absent.
        val t = jsonObject.getString("title") ?: ""
        val c = jsonObject.getString("content") ?: ""
        val ok = jsonObject.getString("ok") ?: "确定"
        val cancel = jsonObject.getString("cancel")
        val other = jsonObject.getString("other")
        // This may be null and is replaced by 0 at the call below.
        val orientation = jsonObject.getInteger("orientation")
        val gravity = jsonObject.getString("align") ?: "center"
        // map the weex alignment to an android.view.Gravity value
        val align = when (Gravity.valueOf(gravity.toUpperCase())) {
            // For example "right" becomes "RIGHT" and then android.view.Gravity.RIGHT. "center"
            // takes the else branch, and a string that names no constant makes valueOf throw
            // before any dialog is shown.
            Gravity.LEFT -> android.view.Gravity.LEFT
            Gravity.RIGHT -> android.view.Gravity.RIGHT
            else -> android.view.Gravity.CENTER
        }

        // Each button gets its own listener even when its callback is null, so pressing it still
        // dismisses the dialog.
        YzDialog.showMessageDialog(mWXSDKInstance.context as FragmentActivity,
                t,
                c,
                ok,
                getListener(confirmCallback),
                cancel,
                getListener(cancelCallback),
                other,
                getListener(otherCallback),
                null,
                orientation ?: 0,
                align)
    }

    @JSMethod(uiThread = true)
    fun showInputDialog(jsonObject: JSONObject, inputCallback: JSCallback?) {
        val title = jsonObject.getString("title") ?: ""
        val content = jsonObject.getString("content") ?: ""
        val ok = jsonObject.getString("ok") ?: "确定"
        val cancel = jsonObject.getString("cancel")
        val placeholder = jsonObject.getString("placeholder")
        // A missing flag is passed on as false.
        val cancelable = jsonObject.getBoolean("cancelable")
        val inputInfoObject = jsonObject.getJSONObject("inputInfo")
        var inputInfo: YzDialogInputInfo? = null
        // inputInfo is converted by fastjson only when present, otherwise null is passed.
        if (inputInfoObject != null) {
            inputInfo = JSON.toJavaObject(inputInfoObject, YzDialogInputInfo::class.java)
        }
        val listener = object : OnYzInputDialogButtonClickListener {
            override fun onInputClick(dialog: YzBaseDialog?, view: View?, inputText: String?): Boolean {
                // The dialog is dismissed before the page receives the text, which may be null.
                dialog?.doDismiss()
                inputCallback?.invoke(inputText)
                return true
            }
        }

        YzDialog.showInputDialog(mWXSDKInstance.context as FragmentActivity,
                title = title,
                message = content,
                okButton = ok,
                cancelButton = cancel,
                hintText = placeholder,
                info = inputInfo,
                listener = listener,
                cancelable = cancelable ?: false)
    }

    /**
     * The callback gets null, so the page can tell which button was pressed only by which of its
     * callbacks fires.
     */
    private fun getListener(callback: JSCallback?): OnYzDialogButtonClickListener {
        return object : OnYzDialogButtonClickListener {
            override fun onClick(dialog: YzBaseDialog?, view: View?): Boolean {
                dialog?.doDismiss()
                callback?.invoke(null)
                return true
            }
        }
    }
}
