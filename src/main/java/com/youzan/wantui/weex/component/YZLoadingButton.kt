/*
 * Exposes LoadingButton to Weex. Attributes and JS methods that take a JSONObject set its text,
 * loading text, enabled state, and integer colour and text-size styles, and each tap fires onClick
 * with no data. showLoading puts the button into its loading state and hideLoading returns it
 * through reset(). Every setter does nothing until the host view exists.
 */
package com.youzan.wantui.weex.component

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXComponentProp
import com.taobao.weex.ui.component.WXVContainer
import com.youzan.wantui.weex.Constants
import com.youzan.wantui.widget.LoadingButton

class YZLoadingButton : WXComponent<LoadingButton>{

    constructor(instance: WXSDKInstance?, parent: WXVContainer<*>?, basicComponentData: BasicComponentData<*>?) : super(instance, parent, basicComponentData)
    constructor(instance: WXSDKInstance?, parent: WXVContainer<*>?, type: Int, basicComponentData: BasicComponentData<*>?) : super(instance, parent, type, basicComponentData)

    override fun initComponentHostView(context: Context): LoadingButton {
        val loadingButton = LoadingButton(context)
        // The listener is attached when the view is created, so this code fires onClick on every
        // tap whether or not the page subscribed.
        loadingButton.setOnClickListener {
            fireEvent(Constants.Listener.ON_CLICK)
        }
        return loadingButton
    }

    @WXComponentProp(name = Constants.Property.BACKGROUND_MODE)
    fun backgroundMode(mode: Int) {
        hostView?.setColorStyle(mode)
    }

    @WXComponentProp(name = Constants.Property.ENABLE)
    fun enable(isEnabled: Boolean) {
        hostView?.isEnabled = isEnabled
    }

    @WXComponentProp(name = Constants.Property.FONT_MODE)
    fun fontMode(mode: Int) {
        hostView?.setTextSizeStyle(mode)
    }

    /**
     * Ends the loading state that showLoading started, through the view's reset().
     */
    @JSMethod
    fun hideLoading() {
        hostView?.reset()
    }

    @WXComponentProp(name = Constants.Property.LOADING_TEXT)
    fun loadingText(loadingText: String) {
        hostView?.setLoadingText(loadingText)
    }

    @JSMethod
    fun setBackgroundMode(modeJSON: JSONObject) {
        backgroundMode(modeJSON.getIntValue(Constants.Property.FONT_MODE))
    }

    @JSMethod
    fun setEnable(isEnabledJSON: JSONObject) {
        enable(isEnabledJSON.getBoolean(Constants.Property.ENABLE))
    }

    /**
     * getIntValue yields 0 when the key is missing, so an absent mode passes 0 to
     * setTextSizeStyle.
     */
    @JSMethod
    fun setFontMode(modeJSON: JSONObject) {
        fontMode(modeJSON.getIntValue(Constants.Property.FONT_MODE))
    }

    @JSMethod
    fun setLoadingText(loadingTextJSON: JSONObject) {
        loadingText(loadingTextJSON.getString(Constants.Property.LOADING_TEXT))
    }

    @JSMethod
    fun setText(textJSON: JSONObject) {
        text(textJSON.getString(Constants.Property.TEXT))
    }

    @JSMethod
    fun showLoading() {
        hostView?.startLoading()
    }

    @WXComponentProp(name = Constants.Property.TEXT)
    fun text(text: String) {
        hostView?.setText(text)
    }

}
