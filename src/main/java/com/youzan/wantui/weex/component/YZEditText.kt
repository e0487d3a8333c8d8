/*
 * Exposes ZanEditText to Weex as an input that is single-line by default. It offers attributes and
 * JS methods for text, hint, length limit, enabled state and single-line mode, plus an onChange
 * event that carries the full text after every edit. Each JS method reads one Constants.Property
 * key from its JSONObject and forwards it to the matching attribute setter. Every setter reaches
 * the inner EditText through getEditText() and does nothing while the host view is null.
 */
package com.youzan.wantui.weex.component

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
import com.youzan.wantui.weex.Constants
import com.youzan.wantui.weex.utils.getTextGravity
import com.youzan.wantui.widget.input.ZanEditText
import java.util.HashMap

class YZEditText : WXComponent<ZanEditText> {

    constructor(instance: WXSDKInstance?, parent: WXVContainer<*>?, basicComponentData: BasicComponentData<*>?) : super(instance, parent, basicComponentData)
    constructor(instance: WXSDKInstance?, parent: WXVContainer<*>?, type: Int, basicComponentData: BasicComponentData<*>?) : super(instance, parent, type, basicComponentData)

    /**
     * The view starts with one line and end ellipsis, the same state singleLine(true) sets, so
     * pages that never set singleLine still get a one-line input.
     */
    override fun initComponentHostView(context: Context): ZanEditText {
        return ZanEditText(context).also {
            it.getEditText().maxLines = 1
            it.getEditText().setSingleLine()
            it.getEditText().ellipsize = TextUtils.TruncateAt.END
            it.getEditText().addTextChangedListener(object : TextWatcher {

                // Fires for typing and for programmatic setText alike, so setting the text
                // attribute also sends onChange to the page. A null Editable is reported as an
                // empty string.
                override fun afterTextChanged(s: Editable?) {
                    val data: MutableMap<String, Any> = HashMap<String, Any>()
                    data.put(Constants.Property.TEXT, s?.toString() ?: "")
                    fireEvent(Constants.Listener.ON_CHANGE, data)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

            })
            // Alignment is computed from this component by getTextGravity only once, when the view
            // is created.
            it.getEditText().gravity = getTextGravity(this)

        }
    }

    @WXComponentProp(name = Constants.Property.ENABLE)
    fun enable(isEnabled: Boolean) {
        hostView?.getEditText()?.isEnabled = isEnabled
    }

    /**
     * Returns the value through the callback and passes the Editable itself, which is null when
     * there is no host view.
     */
    @JSMethod
    fun getText(jsCallback: JSCallback) {
        val text: Editable? = this.hostView?.getEditText()?.text
        jsCallback.invoke(text)
    }

    @WXComponentProp(name = Constants.Property.HINT)
    fun hint(hint: String) {
        hostView?.getEditText()?.hint = hint
    }

    /**
     * Replaces the whole filter array, so any filter set earlier on this EditText is dropped; for
     * example, max 10 leaves only a 10-character LengthFilter.
     */
    @WXComponentProp(name = Constants.Property.MAX)
    fun maxLength(maxLength: Int) {
        hostView?.getEditText()?.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    @JSMethod
    fun setEnable(enableJSON: JSONObject) {
        enable(enableJSON.getBoolean(Constants.Property.ENABLE))
    }

    @JSMethod
    fun setHint(hintJSON: JSONObject) {
        hint(hintJSON.getString(Constants.Property.HINT))
    }

    @JSMethod
    fun setMax(maxLengthJSON: JSONObject) {
        // This reads Constants.Property.MAX, else the "maxLength" key, and a missing key gives 0.
        val key = if (maxLengthJSON.containsKey(Constants.Property.MAX)) Constants.Property.MAX else "maxLength"
        maxLength(maxLengthJSON.getIntValue(key))
    }

    @JSMethod
    fun setSingleLine(singleLineJSON: JSONObject) {
        singleLine(singleLineJSON.getBoolean(Constants.Property.SINGLE_LINE))
    }

    @JSMethod
    fun setText(textJSON: JSONObject) {
        text(textJSON.getString(Constants.Property.TEXT))
    }

    /**
     * Turning single-line off raises maxLines to Integer.MAX_VALUE but leaves ellipsize as it was.
     */
    @WXComponentProp(name = Constants.Property.SINGLE_LINE)
    fun singleLine(singleLine: Boolean) {
        if (singleLine) {
            hostView?.getEditText()?.setSingleLine()
            hostView?.getEditText()?.maxLines = 1
            hostView?.getEditText()?.ellipsize = TextUtils.TruncateAt.END
        } else {
            hostView?.getEditText()?.isSingleLine = false
            hostView?.getEditText()?.maxLines = Integer.MAX_VALUE
        }

    }

    /**
     * Replaces the whole text, which runs afterTextChanged and so also fires onChange.
     */
    @WXComponentProp(name = Constants.Property.TEXT)
    fun text(text: String) {
        hostView?.getEditText()?.setText(text)
    }
}
