/*
 * Exposes a CheckBoxView to Weex pages as a component whose host view is created in
 * initComponentHostView. The page attributes "enable", "text", "checked" and "mode" arrive through
 * the @WXComponentProp setters. The @JSMethod setters let script call the same logic later with
 * plain values. Subscribing to "onClick" installs a click listener that reports the box's checked
 * and enabled state back to the page. Every setter reaches the view through a safe call, so it
 * does nothing when no host view exists.
 */
package com.youzan.retail.ui.widget.weex.component

import android.content.Context
import android.widget.CheckBox

import com.taobao.weex.WXSDKInstance
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXComponentProp
import com.taobao.weex.ui.component.WXVContainer
import com.youzan.wantui.widget.CheckBoxView

class YZCheckBox : WXComponent<CheckBoxView> {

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

    override fun initComponentHostView(context: Context): CheckBoxView {
        return CheckBoxView(context)
    }

    /**
     * super runs first so the base class still records the subscription. Only "onClick" installs a
     * listener, a null type is ignored, and any other type is left to the base class alone.
     */
    override fun addEvent(type: String?) {
        super.addEvent(type)
        if (type != null) {
            when(type) {
                "onClick" -> {
                    hostView?.setOnClickListener {
                        // The payload carries the checked and enabled flags read when the click
                        // listener runs, under the keys "checked" and "enable".
                        val params = hashMapOf<String, Any?>()
                        params["checked"] = hostView.isChecked
                        params["enable"] = hostView.isEnabled
                        fireEvent("onClick", params)
                    }
                }
            }
        }
    }

    @WXComponentProp(name = "enable")
    fun enable(isEnabled: Boolean) {
        hostView?.isEnabled = isEnabled
    }

    @WXComponentProp(name = "text")
    fun text(text: String) {
        // The mode is set again after the text changes, which rebuilds the box drawable with the
        // padding the new label needs.
        hostView?.apply {
            this.text = text
            checkBoxMode = checkBoxMode
        }
    }

    @WXComponentProp(name = "checked")
    fun checked(isChecked: Boolean) {
        (hostView as? CheckBox)?.apply {
            this.isChecked = isChecked
        }
    }

    @WXComponentProp(name = "mode")
    fun checkBoxMode(mode: Int) {
        // The incoming integer is compared against each mode's getValue(). A value that matches
        // none of the three falls back to CheckBox mode rather than failing.
        val type = when (mode) {
            CheckBoxView.CheckBoxMode.CheckBox.getValue() ->
                CheckBoxView.CheckBoxMode.CheckBox
            CheckBoxView.CheckBoxMode.RadioCircle.getValue() ->
                CheckBoxView.CheckBoxMode.RadioCircle
            CheckBoxView.CheckBoxMode.RadioCheck.getValue() ->
                CheckBoxView.CheckBoxMode.RadioCheck
            else -> CheckBoxView.CheckBoxMode.CheckBox
        }
        hostView?.apply {
            this.checkBoxMode = type
        }
    }

    /**
     * These script methods take plain values and delegate to the prop setters, so a script update
     * behaves exactly like the matching page attribute.
     */
    @JSMethod
    fun setEnable(isEnabled: Boolean) {
        enable(isEnabled)
    }

    @JSMethod
    fun setText(text: String) {
        text(text)
    }

    @JSMethod
    fun setChecked(isChecked: Boolean) {
        checked(isChecked)
    }

}
