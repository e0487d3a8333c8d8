/*
 * Exposes LoadingButton to Weex pages as a button component. Props set its text, enabled state,
 * font mode, loading text and background mode directly on the host view. Each @JSMethod setter
 * reads the key of the same name from a JSON object and forwards it to the matching prop.
 * showLoading and hideLoading call startLoading and stopLoading on the button. The click listener
 * is attached once when the host view is created, not through addEvent.
 */
package com.youzan.retail.ui.widget.weex.component

import android.content.Context

import com.alibaba.fastjson.JSONObject
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXComponentProp
import com.taobao.weex.ui.component.WXVContainer
import com.youzan.retail.ui.widget.LoadingButton

class YZLoadingButton : WXComponent<LoadingButton> {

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

    override fun initComponentHostView(context: Context): LoadingButton {
        return LoadingButton(context).also {
            // Attached at creation, so every tap fires "onClick" with no parameters, whether or
            // not the page subscribed.
            it.setOnClickListener {
                fireEvent("onClick")
            }
        }
    }

    /**
     * Set the text of The Button
     */
    @WXComponentProp(name = "text")
    fun text(text: String) {
        hostView?.setText(text)
    }

    /**
     * Set the enable or disable of Button
     */
    @WXComponentProp(name = "enable")
    fun enable(isEnabled: Boolean) {
        hostView?.isEnabled = isEnabled
    }

    /**
     * Set the text size style of Button
     */
    @WXComponentProp(name = "fontMode")
    fun fontMode(mode: Int) {
        hostView?.setTextSizeStyle(mode)
    }

    /**
     * Set the Loading text to show in loading status.
     */
    @WXComponentProp(name = "loadingText")
    fun loadingText(loadingText: String) {
        hostView?.setLoadingText(loadingText)
    }

    /**
     * Set the BackGround of Button
     */
    @WXComponentProp(name = "backgroundMode")
    fun backgroundMode(mode: Int) {
        hostView?.setColorStyle(mode)
    }

    @JSMethod
    fun setText(textJSON: JSONObject) {
        val str = textJSON.getString("text")
        text(str)

    }

    @JSMethod
    fun setEnable(isEnabledJSON: JSONObject) {
        val isEnable = isEnabledJSON.getBoolean("enable")
        enable(isEnable)

    }

    /**
     * Switches the button into its loading state; it stays there until hideLoading calls
     * stopLoading.
     */
    @JSMethod
    fun showLoading() {
        hostView?.startLoading()
    }

    @JSMethod
    fun hideLoading() {
        hostView?.stopLoading()
    }


    @JSMethod
    fun setFontMode(modeJSON: JSONObject) {
        // fastjson's getIntValue yields 0 when "fontMode" is absent, so a missing key passes mode
        // 0 to setTextSizeStyle.
        val textMode = modeJSON.getIntValue("fontMode")
        fontMode(textMode)

    }

    @JSMethod
    fun setLoadingText(loadingTextJSON: JSONObject) {
        val text = loadingTextJSON.getString("loadingText")
        loadingText(text)

    }

    @JSMethod
    fun setBackgroundMode(modeJSON: JSONObject) {
        // As with fontMode, a missing "backgroundMode" key becomes 0 before it reaches
        // setColorStyle.
        val textMode = modeJSON.getIntValue("backgroundMode")
        backgroundMode(textMode)

    }
}
