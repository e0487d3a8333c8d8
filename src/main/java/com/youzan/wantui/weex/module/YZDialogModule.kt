/*
 * Shows message and input dialogs through YzDialog for script. Each method reads optional fields
 * from its JSON argument and fills in defaults for absent ones, then casts the instance context to
 * a FragmentActivity to show the dialog. Every button listener dismisses its dialog before calling
 * the script callback tied to that button. The message dialog maps the `align` string to an
 * Android gravity constant via the Gravity enum.
 */
package com.youzan.wantui.weex.module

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
import com.youzan.wantui.widget.YzDialog

class YZDialogModule : WXModule() {

    enum class Gravity(private var flag: String) {
        LEFT("left"),
        CENTER("center"),
        RIGHT("right")
    }

    /**
     * One listener is built per button, each bound to its own callback. It dismisses the dialog,
     * calls the callback with no data and returns true.
     */
    private fun getListener(callback: JSCallback?): OnYzDialogButtonClickListener {
        return object : OnYzDialogButtonClickListener {
            override fun onClick(yzBaseDialog: YzBaseDialog?, v: View?): Boolean {
                yzBaseDialog?.doDismiss()
                callback?.invoke(null)
                return true
            }
        }
    }

    /**
     * Show dialog
     *
     * @param jsonObject such as this:
     * {
     *      title : 'Title',
     *      content: 'some text',
     *      ok: 'confirm',
     *      cancel: '',
     *      other: '',
     *      orientation: 0,
     *      align: center
     * }
     */
    @JSMethod(uiThread = true)
    fun showDialog(
            jsonObject: JSONObject,
            confirmCallback: JSCallback?,
            cancelCallback: JSCallback?,
            otherCallback: JSCallback?
    ) {
        val title: String = jsonObject.getString("title") ?: ""
        val content: String = jsonObject.getString("content") ?: ""
        // Only the confirm label gets a default. `cancel` and `other` stay null when absent and
        // are passed on as null.
        val ok: String = jsonObject.getString("ok") ?: "确定"
        val cancel: String? = jsonObject.getString("cancel")
        val other: String? = jsonObject.getString("other")
        val orientation: Int? = jsonObject.getInteger("orientation")
        val align = jsonObject.getString("align") ?: "center"
        // `align` is upper-cased and looked up by constant name, so "left" maps to Gravity.LEFT. A
        // value matching no constant, such as "top", makes valueOf throw IllegalArgumentException
        // before any dialog is shown.
        val gravityFlag: Int = when (Gravity.valueOf(align.toUpperCase())) {
            Gravity.LEFT -> android.view.Gravity.LEFT
            Gravity.RIGHT -> android.view.Gravity.RIGHT
            else -> android.view.Gravity.CENTER
        }
        // The cast throws ClassCastException if the instance context is not a FragmentActivity.
        val activity = mWXSDKInstance.context as FragmentActivity
        // A missing orientation is passed as 0.
        YzDialog.showMsgDialog(activity, title, content, ok,
                getListener(confirmCallback), cancel,
                getListener(cancelCallback), other,
                getListener(otherCallback), null, orientation ?: 0, gravityFlag)
    }

    /**
     * Show input dialog
     */
    @JSMethod(uiThread = true)
    fun showInputDialog(jsonObject: JSONObject, inputCallback: JSCallback?) {
        val title: String = jsonObject.getString("title") ?: ""
        val content: String = jsonObject.getString("content") ?: ""
        val ok: String = jsonObject.getString("ok") ?: "确定"
        val cancel: String? = jsonObject.getString("cancel")
        val placeholder: String? = jsonObject.getString("placeholder")
        // Read as a nullable Boolean and turned into false at the call when absent.
        val cancelable = jsonObject.getBoolean("cancelable")
        val inputInfoJSON: JSONObject? = jsonObject.getJSONObject("inputInfo")
        // fastjson maps the `inputInfo` object onto YzDialogInputInfo by field, and the dialog
        // gets null when the key is absent.
        val inputInfo: YzDialogInputInfo? = if (inputInfoJSON != null) {
            JSON.toJavaObject(inputInfoJSON, YzDialogInputInfo::class.java)
        } else {
            null
        }
        val activity = mWXSDKInstance.context as FragmentActivity
        YzDialog.showInputDialog(activity, title, content, ok, cancel, placeholder, inputInfo, object : OnYzInputDialogButtonClickListener {
            // The entered string is handed to script only after the dialog is dismissed.
            override fun onInputClick(dialog: YzBaseDialog?, view: View?, s: String?): Boolean {
                dialog?.doDismiss()
                inputCallback?.invoke(s)
                return true
            }
        }, cancelable ?: false)
    }
}
