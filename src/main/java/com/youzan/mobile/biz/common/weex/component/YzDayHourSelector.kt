/*
 * Same as the day/hour/minute selector but with only day and hour wheels. "currentTimeStamp"
 * seconds are split into days and hours to select the two wheels by label, and selectedDateResult
 * returns days times 86400 plus hours times 3600. Anything below a whole hour is lost, so 93784 is
 * shown as 1 day 2 hours and read back as 93600.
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

class YzDayHourSelector(instance: WXSDKInstance?, parent: WXVContainer<out WXComponent<*>>?, basicComponentData: BasicComponentData<*>?) : WXComponent<DateTimePickerDayHourView>(instance, parent, basicComponentData) {

    /**
     * The host view is built with a default PickerConfig.
     */
    override fun initComponentHostView(context: Context): DateTimePickerDayHourView {
        val PickerConfig = PickerConfig.Builder().build()

        val goodsDeliverDateSelector = DateTimePickerDayHourView(context, null, 0, PickerConfig)
        resetViewWidthAndHeight(this, goodsDeliverDateSelector)
        return goodsDeliverDateSelector
    }
    /**
     * Runs without being dispatched to the UI thread and reports the selection as a count of
     * seconds.
     */
    @JSMethod(uiThread = false)
    fun selectedDateResult(jsCallback: JSCallback) {
        val resMap = mapOf("selectTime" to (hostView.selectDay * 3600 * 24 + hostView.selectHour * 3600))
        jsCallback.invoke(resMap)
    }

    @WXComponentProp(name = "currentTimeStamp")
    fun setCurrentTime(currentTime: Int) {
        // Integer division truncates: 93784 gives 26 total hours, so 1 day plus 2 remaining hours.
        val totalHour = currentTime.div(3600)
        val totalDay = totalHour.div(24)
        val hour = totalHour.rem(24)
        val minute = currentTime.div(60).rem(60)
        (hostView.normalPickerVIew.wheelViewList[0] as NormalWheelView).selectItem(totalDay.toString()+"天",false)
        (hostView.normalPickerVIew.wheelViewList[1] as NormalWheelView).selectItem(hour.toString()+"小时",false)
    }
}
