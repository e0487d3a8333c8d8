/*
 * Exposes a date-time wheel picker to Weex. Each property setter writes into hostView.configCenter
 * and then calls refreshRowTypes so the wheels pick up the change. beginDate, endDate and
 * currentTimeStamp arrive as epoch seconds and are scaled to milliseconds for java.util.Date. The
 * "type" string chooses the picker layout, and selectedDateResult hands JavaScript the selected
 * year, month and day as a dash-joined string with single digits zero-padded.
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
import com.youzan.wantui.timepicker.wheelview.widget.DateTimePickerView
import com.youzan.wantui.timepicker.wheelview.widget.enums.PickerTypeEnum
import com.youzan.wantui.weex.utils.resetViewWidthAndHeight

import java.util.Date

class YzGoodsDateSelector : WXComponent<DateTimePickerView> {

    constructor(instance: WXSDKInstance?, parent: WXVContainer<out WXComponent<*>>?, basicComponentData: BasicComponentData<*>?) : super(instance, parent, basicComponentData)

    constructor(instance: WXSDKInstance?, parent: WXVContainer<out WXComponent<*>>?, type: Int, basicComponentData: BasicComponentData<*>?) : super(instance, parent, type, basicComponentData)

    /**
     * The host view is built with a default PickerConfig.
     */
    override fun initComponentHostView(context: Context): DateTimePickerView {
        val PickerConfig = PickerConfig.Builder().build()

        val goodsDeliverDateSelector = DateTimePickerView(context, null, 0, PickerConfig)
        resetViewWidthAndHeight(this, goodsDeliverDateSelector)
        return goodsDeliverDateSelector
    }

    /**
     * Only values from 0 to 9 get a leading zero, so 7 becomes "07". Values of 10 or more, and
     * negative values, are returned unchanged, so 12 stays "12".
     */
    fun getMonthAndDay(time:Int):String{
        var returnText = ""
        if(time in 0..9){
            returnText = "0$time"
        }else{
            returnText =  "$time"
        }

        return returnText
    }

    /**
     * The codes "1" through "7" each select a picker type; any other string, like "1", falls back
     * to year-month-day.
     */
    fun getPickerTypeByInt(type: String):PickerTypeEnum{
        return when(type){
            "1" -> com.youzan.wantui.timepicker.wheelview.widget.enums.PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY
            "2" -> com.youzan.wantui.timepicker.wheelview.widget.enums.PickerTypeEnum.SELECT_TYPE_YEAR_WEEK
            "3" -> com.youzan.wantui.timepicker.wheelview.widget.enums.PickerTypeEnum.SELECT_TYPE_YEAR_MONTH
            "4" -> com.youzan.wantui.timepicker.wheelview.widget.enums.PickerTypeEnum.SELECT_TYPE_YEAR_QUARTER
            "5" -> com.youzan.wantui.timepicker.wheelview.widget.enums.PickerTypeEnum.SELECT_TYPE_HOUR_MINUTE_SECOND
            "6" -> com.youzan.wantui.timepicker.wheelview.widget.enums.PickerTypeEnum.SELECT_TYPE_HOUR_MINUTE
            "7" -> com.youzan.wantui.timepicker.wheelview.widget.enums.PickerTypeEnum.SELECT_TYPE_YEARMONTH_INTERVAL
            else -> com.youzan.wantui.timepicker.wheelview.widget.enums.PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY
        }
    }
    @JSMethod(uiThread = false)
    fun selectedDateResult(jsCallback: JSCallback) {
        // Produces year-month-day joined by dashes, so month 3 and day 9 give "-03-09" after the
        // year.
        val resTime = "${getMonthAndDay(hostView.configCenter.selectedYear)}-${getMonthAndDay(hostView.configCenter.selectedMonth)}-${getMonthAndDay(hostView.configCenter.selectedDay)}"
        jsCallback.invoke(resTime)
    }

    @WXComponentProp(name = "currentTimeStamp")
    fun serCurrentTime(currentTime: Long) {
        // Date stores milliseconds, hence the factor of 1000. Its year getter counts from 1900 and
        // its month getter is zero-based, which is why 1900 and 1 are added below. All of these
        // getters use the device's default time zone.
        val calendar = Date(currentTime*1000)
        hostView.configCenter.selectedYear = calendar.year + 1900
        hostView.configCenter.selectedMonth = calendar.month + 1
        hostView.configCenter.selectedDay = calendar.date
        hostView.refreshRowTypes()
    }
    @WXComponentProp(name = "beginDate")
    fun setBeginDate(beginDate: Long) {
        // Like endDate and currentTimeStamp, beginDate is read as seconds and scaled to
        // milliseconds.
        val beginDate = Date(beginDate*1000)
        hostView.configCenter.updateStart(beginDate)
        hostView.refreshRowTypes()
    }

    @WXComponentProp(name = "endDate")
    fun setEndDate(endDate: Long) {
        val endDate = Date(endDate*1000)
        hostView.configCenter.updateEnd(endDate)
        hostView.refreshRowTypes()

    }

    @WXComponentProp(name = "minuteInterval")
    fun setTimeIntervalMinute(minuteInterval: Int) {
        // The interval is passed through unchanged, and the wheels are rebuilt immediately
        // afterwards.
        hostView.configCenter.timeIntervalMinute = minuteInterval
        hostView.refreshRowTypes()
    }
    @WXComponentProp(name = "type")
    fun setType(type: String) {
        // The string is mapped with getPickerTypeByInt, so an unknown code yields the
        // year-month-day layout rather than an error.
        hostView.configCenter.updatePickerType(getPickerTypeByInt(type))
        hostView.refreshRowTypes()
    }
}
