/*
 * Wraps SwitchButton as a Weex switch. When the view is created, it gets a check-change listener
 * that fires "switchDidChange" with the new checked state and the current enabled flag. The props
 * on and enable write isChecked and isEnabled on the view, and the JS methods setOn and setEnable
 * simply call those props. After the listener is set, the view's size is passed through
 * resetViewWidthAndHeight.
 */
package com.youzan.wantui.weex.component

import android.content.Context
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXComponentProp
import com.taobao.weex.ui.component.WXVContainer
import com.youzan.wantui.weex.utils.resetViewWidthAndHeight
import com.youzan.wantui.widget.SwitchButton

class YZSwitch : WXComponent<SwitchButton> {

    constructor(instance: WXSDKInstance?, parent: WXVContainer<*>?, type: Int, basicComponentData: BasicComponentData<*>?) : super(instance, parent, type, basicComponentData)
    constructor(instance: WXSDKInstance?, parent: WXVContainer<*>?, basicComponentData: BasicComponentData<*>?) : super(instance, parent, basicComponentData)

    override fun initComponentHostView(context: Context): SwitchButton = SwitchButton(context).apply {
        setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton, isChecked: Boolean) {
                val map = HashMap<String, Any>()
                map["isOn"] = isChecked
                // The enabled flag is read from the component's host view when the listener runs,
                // not captured when the listener is created.
                map["enable"] = hostView.isEnabled
                fireEvent("switchDidChange", map)
            }
        })
        resetViewWidthAndHeight(this@YZSwitch, this)
    }


    @WXComponentProp(name = "on")
    fun on(isChecked: Boolean) {
        hostView?.isChecked = isChecked
    }

    @WXComponentProp(name = "enable")
    fun enable(isEnabled: Boolean) {
        hostView?.isEnabled = isEnabled
    }

    @JSMethod
    fun setOn(isChecked: Boolean) {
        on(isChecked)
    }

    @JSMethod
    fun setEnable(isEnabled: Boolean) {
        enable(isEnabled)
    }

}
