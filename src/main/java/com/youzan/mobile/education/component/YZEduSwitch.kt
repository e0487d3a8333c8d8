/*
 * Weex component wrapping an EduSwitchButton. The enable and on properties, set from markup or
 * through the matching JS methods, drive the button's enabled and checked state. Each checked
 * change fires switchDidChange carrying isOn and the current enable flag.
 */
package com.youzan.mobile.education.component

import android.content.Context
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXComponentProp
import com.taobao.weex.ui.component.WXVContainer
import com.youzan.wantui.weex.utils.resetViewWidthAndHeight

class YZEduSwitch : WXComponent<EduSwitchButton> {

    constructor(instance: WXSDKInstance?, parent: WXVContainer<*>?, basicComponentData: BasicComponentData<*>?) : super(instance, parent, basicComponentData)

    constructor(instance: WXSDKInstance?, parent: WXVContainer<*>?, type: Int, basicComponentData: BasicComponentData<*>?) : super(instance, parent, type, basicComponentData)

    @WXComponentProp(name = "enable")
    fun enable(enable: Boolean) {
        // Before the host view exists hostView is null and the value is dropped.
        hostView?.isEnabled = enable
    }

    @WXComponentProp(name = "on")
    fun on(on: Boolean) {
        hostView?.isChecked = on
    }


    @JSMethod
    fun setEnable(value: Boolean) =
        enable(value)

    @JSMethod
    fun setOn(value: Boolean) =
        on(value)


    override fun initComponentHostView(context: Context): EduSwitchButton {
        return EduSwitchButton(context).apply {
            setOnCheckedChangeListener { buttonView, isChecked ->
                val data = hashMapOf<String, Any>()
                data["isOn"] = isChecked
                // Read when the event fires, so it reflects the enable state at that moment.
                data["enable"] = hostView.isEnabled
                fireEvent("switchDidChange", data)
            }
        }.run {
            resetViewWidthAndHeight(this@YZEduSwitch, this)
            this
        }
    }
}
