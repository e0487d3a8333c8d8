/*
 * Wraps a day, hour and minute wheel picker as a Weex component whose value is a count of seconds.
 * The "currentTimeStamp" property splits seconds into days, hours and minutes and selects each
 * wheel by its label text, while selectedDateResult converts the current selection back into
 * seconds for JavaScript. A round trip drops the leftover seconds: 93784 becomes 1 day, 2 hours
 * and 3 minutes, which returns as 93780.
 */
package com.youzan.mobile.biz.common.weex.component

import android.content.Context

import com.taobao.weex.WXSDKInstance
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXComponentProp
import com.taobao.weex.ui.component.WXVContainer
import com.youzan.wantui.timepicker.config.PickerConfig
import com.youzan.wantui.timepicker.wheelview.widget.view.NormalWheelView
import com.youzan.wantui.weex.utils.resetViewWidthAndHeight

class YzDayHourMinuteSelector : WXComponent<DateTimePickerDayHourMinuteView> {

    constructor(instance: WXSDKInstance?, parent: WXVContainer<out WXComponent<*>>?, basicComponentData: BasicComponentData<*>?) : super(instance, parent, basicComponentData)

    constructor(instance: WXSDKInstance?, parent: WXVContainer<out WXComponent<*>>?, type: Int, basicComponentData: BasicComponentData<*>?) : super(instance, parent, type, basicComponentData)

    /**
     * The host view is built with a default PickerConfig.
     */
    override fun initComponentHostView(context: Context): DateTimePickerDayHourMinuteView {
        val PickerConfig = PickerConfig.Builder().build()

        val goodsDeliverDateSelector = DateTimePickerDayHourMinuteView(context, null, 0, PickerConfig)
        resetViewWidthAndHeight(this, goodsDeliverDateSelector)
        return goodsDeliverDateSelector
    }
    /**
     * With uiThread = false the call is not dispatched to the UI thread, yet it still reads the
     * selection from hostView.
     */
    @JSMethod(uiThread = false)
    fun selectedDateResult(jsCallback: JSCallback) {
        // Adds 86400 seconds per day, 3600 per hour and 60 per minute.
        val resMap = mapOf("selectTime" to (hostView.selectDay * 3600 * 24 + hostView.selectHour * 3600 + hostView.selectMinute*60))
        jsCallback.invoke(resMap)
    }

    @WXComponentProp(name = "currentTimeStamp")
    fun setCurrentTime(currentTime: Int) {
        val totalHour = currentTime.div(3600)
        val totalDay = totalHour.div(24)
        val hour = totalHour.rem(24)
        // Total minutes modulo 60 gives the minute; any seconds below a whole minute are
        // discarded.
        val minute = currentTime.div(60).rem(60)
        (hostView.normalPickerVIew.wheelViewList[0] as NormalWheelView).selectItem(totalDay.toString()+"天",false)
        (hostView.normalPickerVIew.wheelViewList[1] as NormalWheelView).selectItem(hour.toString()+"小时",false)
        (hostView.normalPickerVIew.wheelViewList[2] as NormalWheelView).selectItem(minute.toString()+"分",false)
    }
}
