/*
 * Wraps CheckBoxView as a Weex component so pages can set its mode, checked state, enabled state
 * and text, either as attributes or through JS methods, and can listen for clicks. Each JS method
 * forwards to the matching attribute setter, so both routes share one code path. Every setter does
 * nothing while the host view is null.
 */
package com.youzan.wantui.weex.component

import android.content.Context
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXComponentProp
import com.taobao.weex.ui.component.WXVContainer
import com.youzan.wantui.widget.CheckBoxView
import java.util.HashMap

class YZCheckBox : WXComponent<CheckBoxView> {

    constructor(instance: WXSDKInstance?, parent: WXVContainer<*>?, basicComponentData: BasicComponentData<*>?) : super(instance, parent, basicComponentData)
    constructor(instance: WXSDKInstance?, parent: WXVContainer<*>?, type: Int, basicComponentData: BasicComponentData<*>?) : super(instance, parent, type, basicComponentData)

    override fun initComponentHostView(context: Context): CheckBoxView {
        return CheckBoxView(context)
    }

    /**
     * A click listener is installed only when a page subscribes to onClick. The handler then reads
     * the current state back from the view and reports it as the event payload.
     */
    override fun addEvent(type: String?) {
        super.addEvent(type)
        if (type == null)
            return
        when (type) {
            "onClick" ->
                getHostView()?.setOnClickListener { v ->
                    var data: MutableMap<String, Any> = HashMap<String, Any>()
                    // These literal keys equal Constants.Property.CHECKED and
                    // Constants.Property.ENABLE.
                    data.put("checked", getHostView()!!.isChecked)
                    data.put("enable", getHostView()!!.isEnabled)
                    fireEvent("onClick", data)
                }
        }
    }

    @WXComponentProp(name = "mode")
    fun checkBoxMode(mode: Int) {
        // Compares the page's integer with each mode's getValue(); any number that matches none of
        // them falls back to CheckBox.
        val checkBoxMode =
                when (mode) {
                    CheckBoxView.CheckBoxMode.CheckBox.getValue() -> CheckBoxView.CheckBoxMode.CheckBox
                    CheckBoxView.CheckBoxMode.RadioCircle.getValue() -> CheckBoxView.CheckBoxMode.RadioCircle
                    CheckBoxView.CheckBoxMode.RadioCheck.getValue() -> CheckBoxView.CheckBoxMode.RadioCheck
                    else -> CheckBoxView.CheckBoxMode.CheckBox
                }
        hostView?.checkBoxMode = checkBoxMode
    }

    @WXComponentProp(name = "checked")
    fun checked(isChecked: Boolean) {
        hostView?.isChecked = isChecked
    }

    @WXComponentProp(name = "enable")
    fun enable(isEnabled: Boolean) {
        hostView?.isEnabled = isEnabled
    }

    /**
     * Unlike the JS methods of YZEditText and YZLoadingButton, these take plain values rather than
     * a JSONObject.
     */
    @JSMethod
    fun setChecked(isChecked: Boolean) {
        checked(isChecked)
    }

    @JSMethod
    fun setEnable(isEnabled: Boolean) {
        enable(isEnabled)
    }

    @JSMethod
    fun setText(text: String) {
        text(text)
    }

    @WXComponentProp(name = "text")
    fun text(text: String) {
        hostView?.let {
            it.text = text
            // Re-apply the mode so the new text gets the current style
            it.checkBoxMode = it.checkBoxMode
        }
    }

}
