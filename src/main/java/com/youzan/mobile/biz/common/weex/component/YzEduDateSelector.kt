/*
 * Lets Weex pages use a day, hour and minute picker as a component and move a duration in seconds
 * in both directions. The currentTimeStamp prop splits a seconds count across the three wheels.
 * The selectedDateResult JS method rebuilds seconds from the view's selected values and hands them
 * to a callback.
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
import com.youzan.wantui.weex.utils.resetViewWidthAndHeight

class YzEduDateSelector: WXComponent<DateTimePickerDayHourMinuteView> {
    constructor(instance: WXSDKInstance?, dom: WXVContainer<*>?, data: BasicComponentData<*>?) : super(instance, dom, data)

    @JSMethod(uiThread = false)
    fun selectedDateResult(jsCallback: JSCallback) {
        // Converts to seconds as day times 86400, plus hour times 3600, plus minute times 60. For
        // example, 1 day, 1 hour and 1 minute gives 90060.
        jsCallback.invoke(mapOf("selectTime" to hostView.selectDay * 24 * 3600 + hostView.selectHour * 3600 + 60* hostView.selectMinute))
    }

    @WXComponentProp(name = "currentTimeStamp")
    fun setCurrentTime(strs: Int) {
        // Any leftover seconds are dropped. For example, 90061 gives hour 25, day 1, realHour 1
        // and min (1501 % 60) = 1.
        val hour: Int = strs / 3600
        val day: Int = (hour / 24)
        val realHour: Int = hour % 24
        val min: Int = ( strs / 60 ) % 60
        // The suffixes appended here must match the wheel item text exactly, or selectItem will
        // not find the item.
        hostView.normalPickerVIew.wheelViewList[0].selectItem("$day" + "天", false)
        hostView.normalPickerVIew.wheelViewList[1].selectItem("$realHour" + "小时", false)
        hostView.normalPickerVIew.wheelViewList[2].selectItem("$min" + "分", false)
    }

    constructor(instance: WXSDKInstance?, dom: WXVContainer<*>?, type: Int, data: BasicComponentData<*>?) : super(instance, dom, type, data)

    override fun initComponentHostView(context: Context): DateTimePickerDayHourMinuteView {

        val config = PickerConfig.Builder().build()
        val dateTimePicker =  DateTimePickerDayHourMinuteView(context, null, 0, config)
        // Sizing is applied before the view is returned as the host view.
        resetViewWidthAndHeight(this, dateTimePicker)
        return dateTimePicker
    }
}
