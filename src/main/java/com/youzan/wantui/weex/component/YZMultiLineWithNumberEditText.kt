/*
 * Exposes a MultiLineWithNumberEditText to Weex scripts as a component. The view is built in
 * initComponentHostView, and the props text, max and hint write straight into it. The JS methods
 * setText and setHint pull one key out of a JSON object and then call the matching prop setter, so
 * scripts and markup share one path. getText returns the current text through a callback. The
 * onChange listener is attached only when a script registers that event, and it forwards each edit
 * as a map.
 */
package com.youzan.wantui.weex.component

import android.content.Context
import android.text.Editable
import android.support.v4.content.ContextCompat
import android.widget.EditText
import com.alibaba.fastjson.JSONObject
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXComponentProp
import com.taobao.weex.ui.component.WXVContainer
import com.taobao.weex.ui.view.border.BorderDrawable
import com.youzan.wantui.weex.R
import com.youzan.wantui.weex.utils.getTextGravity
import com.youzan.wantui.widget.input.MultiLineWithNumberEditText
import com.youzan.wantui.widget.input.OnEditListener

class YZMultiLineWithNumberEditText : WXComponent<MultiLineWithNumberEditText> {

    constructor(instance: WXSDKInstance?, parent: WXVContainer<*>?, basicComponentData: BasicComponentData<*>?) : super(instance, parent, basicComponentData)
    constructor(instance: WXSDKInstance?, parent: WXVContainer<*>?, type: Int, basicComponentData: BasicComponentData<*>?) : super(instance, parent, type, basicComponentData)

    override fun initComponentHostView(context: Context): MultiLineWithNumberEditText =
        MultiLineWithNumberEditText(context).apply {
            // post runs this check on a later main-thread pass, after this method returns, rather
            // than while the view is still being built.
            post {
                // Use the default white background unless a custom one has been set
                if (background == null || background is BorderDrawable) {
                    setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_w))
                }
            }
            // The gravity goes on the inner EditText, found by id, not on the wrapper view, and it
            // is read from this component's style through getTextGravity.
            findViewById<EditText>(R.id.content_edit_text).gravity = getTextGravity(this@YZMultiLineWithNumberEditText)
        }

    override fun addEvent(type: String?) {
        super.addEvent(type)
        // The listener is attached only for "onChange", and only if the host view already exists;
        // registering the event before then attaches nothing.
        if (type == "onChange" && hostView != null) {
            hostView.setOnEditListener(object : OnEditListener {
                override fun afterTextChanged(s: Editable?) {
                    val map = HashMap<String, Any>()
                    // A null Editable is sent as an empty string, so scripts always get a string
                    // under "text".
                    val s1 = s?.toString() ?: ""
                    map["text"] = s1
                    fireEvent("onChange", map)
                }
            })
        }
    }

    @WXComponentProp(name = "text")
    fun text(text: String) {
        hostView?.setText(text)
    }

    @JSMethod
    fun setText(textJSON: JSONObject) {
        // The "text" key is unwrapped and passed through the prop setter, so a JS call and a
        // markup prop end in the same setText call.
        val s = textJSON.getString("text")
        text(s)
    }

    @JSMethod
    fun getText(jsCallback: JSCallback) {
        // The current text is handed back through the callback rather than returned, because JS
        // methods reply asynchronously.
        jsCallback.invoke(hostView.getText())
    }

    @WXComponentProp(name = "max")
    fun max(max: Int) {
        hostView?.setMax(max)
    }

    @WXComponentProp(name = "hint")
    fun hint(hint: String) {
        hostView?.setHint(hint)
    }

    @JSMethod
    fun setHint(hintJSON: JSONObject) {
        val s = hintJSON.getString("hint")
        hint(s)
    }
}
