/*
 * Wraps a ZanEditText as a Weex input component and applies every attribute and method to its
 * inner editText. The host view starts single-line with end ellipsis and gravity taken from
 * getTextGravity. A TextWatcher on it fires "onChange" with the full text after each change. The
 * props "enable", "text", "singleLine", "hint" and "max" set the matching editText state. Each
 * @JSMethod unpacks one key from a JSON object and forwards it to the matching prop setter.
 * getText returns the current text through a callback.
 */
package com.youzan.retail.ui.widget.weex.component

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher

import com.alibaba.fastjson.JSONObject
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXComponentProp
import com.taobao.weex.ui.component.WXVContainer
import com.youzan.retail.ui.widget.input.ZanEditText
import com.youzan.retail.ui.widget.weex.utils.getTextGravity

class YZEditText : WXComponent<ZanEditText> {

    constructor(
            instance: WXSDKInstance?,
            parent: WXVContainer<*>?,
            basicComponentData: BasicComponentData<*>?)
            : super(instance, parent, basicComponentData)

    constructor(
            instance: WXSDKInstance?,
            parent: WXVContainer<*>?,
            type: Int,
            basicComponentData: BasicComponentData<*>?)
            : super(instance, parent, type, basicComponentData)

    override fun initComponentHostView(context: Context): ZanEditText {
        return ZanEditText(context).also {
            it.editText.maxLines = 1
            it.editText.setSingleLine()
            it.editText.ellipsize = TextUtils.TruncateAt.END
            // The watcher reacts to every text change, including one made through setText, so
            // text(...) and setText(...) also fire "onChange".
            it.editText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // A null Editable is reported as "", so the "text" value in the event is never
                    // null.
                    fireEvent("onChange", hashMapOf<String, Any>("text" to (s?.toString() ?: "")))
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

            })

            // The gravity is computed from this component by the getTextGravity extension.
            it.editText.gravity = this.getTextGravity()
        }
    }

    @WXComponentProp(name = "enable")
    fun enable(isEnabled: Boolean) {
        (hostView as? ZanEditText)?.editText?.isEnabled = isEnabled
    }

    @WXComponentProp(name = "text")
    fun text(text: String) {
        (hostView as? ZanEditText)?.editText?.setText(text)
    }

    @WXComponentProp(name = "singleLine")
    fun singleLine(singleLine: Boolean) {
        (hostView as? ZanEditText)?.editText?.apply {
            // True restores the single-line, one-line, end-ellipsis setup from
            // initComponentHostView. False lifts the line limit to Integer.MAX_VALUE so the field
            // can grow.
            if (singleLine) {
                this.setSingleLine()
                this.maxLines = 1
                this.ellipsize = TextUtils.TruncateAt.END
            } else {
                this.setSingleLine(false)
                this.maxLines = Integer.MAX_VALUE
            }
        }

    }

    @WXComponentProp(name = "hint")
    fun hint(hint: String) {
        (hostView as? ZanEditText)?.editText?.hint = hint
    }

    @WXComponentProp(name = "max")
    fun maxLength(maxLength: Int) {

        // The filters array is replaced with a single LengthFilter, so any filters set earlier on
        // editText are dropped. For example, with max 10, typed or pasted input is cut to 10
        // characters.
        @Suppress("ReplaceWithOperatorAssignment")
        (hostView as? ZanEditText)?.editText?.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    @JSMethod
    fun setEnable(enableJSON: JSONObject) {
        val isEnable = enableJSON.getBoolean("enable")
        enable(isEnable)

    }

    @JSMethod
    fun setText(textJSON: JSONObject) {
        val text = textJSON.getString("text")
        text(text)
    }

    @JSMethod
    fun setSingleLine(singleLineJSON: JSONObject) {
        val singleLine = singleLineJSON.getBoolean("singleLine")
        singleLine(singleLine)

    }

    @JSMethod
    fun setHint(hintJSON: JSONObject) {
        val hint = hintJSON.getString("hint")
        hint(hint)

    }

    @JSMethod
    fun setMax(maxLengthJSON: JSONObject) {
        // The JSON key here is "maxLength", unlike the "max" prop name. fastjson's getIntValue
        // returns 0 for a missing key, which would allow no characters at all.
        val max = maxLengthJSON.getIntValue("maxLength")
        maxLength(max)

    }

    @JSMethod
    fun getText(jsCallback: JSCallback) {
        (hostView as? ZanEditText)?.editText?.text.let {
            jsCallback.invoke(it)
        }
    }
}
