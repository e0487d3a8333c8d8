/*
 * Exposes a multi-line input view with a count as a Weex component. Weex builds the host view in
 * initComponentHostView, then routes the "text", "hint" and "max" attributes to the prop setters.
 * The setText and setHint JS methods each read one key from their JSON argument and reuse those
 * same setters, and getText returns the current text through a callback. The edit listener is
 * attached only when the page registers "onChange", so no change events are fired before that
 * registration.
 */
package com.youzan.retail.ui.widget.weex.component

import android.content.Context
import android.text.Editable
import android.widget.EditText
import com.alibaba.fastjson.JSONObject
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXComponentProp
import com.taobao.weex.ui.component.WXVContainer
import com.youzan.retail.ui.widget.input.MultiLineWithNumberEditText
import com.youzan.retail.ui.widget.input.OnEditListener
import com.youzan.retail.ui.widget.weex.R
import com.youzan.retail.ui.widget.weex.utils.getTextGravity
import android.support.v4.content.ContextCompat
import com.taobao.weex.ui.view.border.BorderDrawable

class YZMultiLineWithNumberEditText : WXComponent<MultiLineWithNumberEditText> {

    constructor(
            instance: WXSDKInstance?,
            parent: WXVContainer<*>?,
            basicComponentData: BasicComponentData<*>?
    ) : super(instance, parent, basicComponentData)

    constructor(
            instance: WXSDKInstance?,
            parent: WXVContainer<*>?,
            type: Int,
            basicComponentData: BasicComponentData<*>?
    ) : super(instance, parent, type, basicComponentData)

    override fun initComponentHostView(context: Context): MultiLineWithNumberEditText {
        // 默认白色背景避免控件不可见
        val textView = MultiLineWithNumberEditText(context)
        // Deferred to a later message so it sees any background set after construction; white is
        // applied only when there is none or just Weex's BorderDrawable.
        textView.post {
            if (textView.background == null || textView.background is BorderDrawable) {
                textView.setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_w))
            }
        }
        // The inner EditText must exist under R.id.content_edit_text in the view's layout, or this
        // assignment throws.
        textView.findViewById<EditText>(R.id.content_edit_text).gravity = getTextGravity()

        return textView
    }


    @WXComponentProp(name = "text")
    fun text(text: String) {
        hostView?.setText(text)
    }

    @WXComponentProp(name = "hint")
    fun hint(hint: String) {
        hostView?.setHint(hint)
    }

    @WXComponentProp(name = "max")
    fun max(max: Int) {
        hostView?.max = max
    }

    override fun addEvent(type: String?) {
        super.addEvent(type)
        if ("onChange" == type) {
            hostView?.setOnEditListener(object : OnEditListener {
                override fun afterTextChanged(s: Editable?) {
                    // A null Editable is sent as an empty string, so the "text" value is never
                    // null.
                    fireEvent("onChange", mutableMapOf<String, Any>(Pair("text", s?.toString() ?: "")))
                }
            })
        }
    }

    @JSMethod
    fun setText(textJSON: JSONObject) {
        text(textJSON.getString("text"))
    }

    @JSMethod
    fun getText(jsCallback: JSCallback) {
        // No safe call here, so the host view must already exist when scripts call getText.
        jsCallback.invoke(hostView.getText())
    }

    @JSMethod
    fun setHint(hintJSON: JSONObject) {
        hint(hintJSON.getString("hint"))
    }
}
