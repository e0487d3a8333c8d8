/*
 * Presents a SwitchButton as a Weex component. The "on" and "enable" attributes, and the setOn and
 * setEnable JS methods that call the same setters, drive the button's checked and enabled state.
 * Each checked change the button's listener reports is fired as switchDidChange, carrying the new
 * state and the current enabled flag.
 */
package com.youzan.retail.ui.widget.weex.component

import android.content.Context
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXComponentProp
import com.taobao.weex.ui.component.WXVContainer
import com.youzan.wantui.widget.SwitchButton
import com.youzan.retail.ui.widget.weex.utils.resetViewWidthAndHeight

/**
 *  切换按钮
 * ```
 *  on 是否为开启态
 *  enable  是否可用
 * ```
 *
 * ```
 * {
 * "attr":{
 * "on": true,
 * "enable": true
 * },
 * "events":{
 * "switchDidChange": true
 * }
 * }
 * ```
 */
class YZSwitch : WXComponent<SwitchButton> {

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

    override fun initComponentHostView(context: Context): SwitchButton {
        val switchButton = SwitchButton(context)
        switchButton.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(switchButton: SwitchButton, isChecked: Boolean) {
                // "enable" is read from hostView at the moment of the change, so it reflects the
                // enabled state then, not the state at creation.
                val param = mutableMapOf<String, Any>(Pair("isOn", isChecked), Pair("enable", hostView.isEnabled))
                fireEvent("switchDidChange", param)
            }
        })


        resetViewWidthAndHeight(switchButton)

        return switchButton
    }

    @WXComponentProp(name = "enable")
    fun enable(isEnabled: Boolean) {
        hostView?.isEnabled = isEnabled
    }

    @WXComponentProp(name = "on")
    fun `on`(isChecked: Boolean) {
        hostView?.isChecked = isChecked
    }

    @JSMethod
    fun setEnable(isEnabled: Boolean) {
        this.enable(isEnabled)
    }

    @JSMethod
    fun setOn(isChecked: Boolean) {
        this.`on`(isChecked)
    }
}
