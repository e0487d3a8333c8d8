/*
 * Backs a Weex date-time picker component that reads and writes its selection through the host
 * view's DateTimePickerView config center. The currentTimeStamp prop splits epoch millis into
 * year, month, day, hour, minute and second fields. The JS method selectedDateResult joins those
 * fields back into text and parses them to epoch millis. Both directions use the device's default
 * time zone, so a value set and then read back matches, except that milliseconds are dropped
 * because only whole seconds are stored.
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
import com.youzan.mobile.biz.R
import com.youzan.wantui.timepicker.config.PickerConfig
import com.youzan.wantui.timepicker.wheelview.widget.DateTimePickerView
import com.youzan.wantui.weex.utils.resetViewWidthAndHeight
import com.youzan.wantui.widget.Tabs
import java.sql.Date
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar

class YzYearMonthDayWithTimeSelector : WXComponent<DateTimePickerYearMonthDayView> {

    constructor(instance: WXSDKInstance?, parent: WXVContainer<*>?, basicComponentData: BasicComponentData<*>?) : super(instance, parent, basicComponentData)

    constructor(instance: WXSDKInstance?, parent: WXVContainer<*>?, type: Int, basicComponentData: BasicComponentData<*>?) : super(instance, parent, type, basicComponentData)

    @JSMethod(uiThread = true)
    fun selectedDateResult(jsCallback: JSCallback) {
        // Only tab position 1 gives a result; on any other tab the method first switches to that
        // tab so the user can pick a time.
        if (hostView.findViewById<Tabs>(R.id.tabs).selectedTabPosition == 1) {
            // Fields are joined without zero padding, e.g. month 5 and minute 3 give -5- and :3:,
            // and the numeric pattern fields still parse these because each one is bounded by a
            // separator.
            val timeResult = "${hostView.findViewById<DateTimePickerView>(R.id.datetime_container).configCenter.selectedYear}-" +
                    "${hostView.findViewById<DateTimePickerView>(R.id.datetime_container).configCenter.selectedMonth}-" +
                    "${hostView.findViewById<DateTimePickerView>(R.id.datetime_container).configCenter.selectedDay} " +
                    "${hostView.findViewById<DateTimePickerView>(R.id.datetime_container).configCenter.selectedHour}:" +
                    "${hostView.findViewById<DateTimePickerView>(R.id.datetime_container).configCenter.selectedMinute}:" +
                    "${hostView.findViewById<DateTimePickerView>(R.id.datetime_container).configCenter.selectedSecond}"
            val result = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeResult, ParsePosition(0))
            // The callback gets milliseconds since the epoch as a number, while the other branch
            // sends an empty string, so callers must handle both types.
            jsCallback.invoke(result.time)
        } else {
            // switch to the date-time tab and report no selection yet
            hostView.findViewById<Tabs>(R.id.tabs).getTabAt(1)?.select()
            jsCallback.invoke("")
        }
    }

    @WXComponentProp(name = "currentTimeStamp")
    fun setCurrentTime(curTime: Long) {
        val d = Date(curTime)
        val calendar = Calendar.getInstance()
        calendar.time = d
        hostView.findViewById<DateTimePickerView>(R.id.datetime_container).configCenter.selectedYear = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so 1 is added to store the 1-based month that the MM
        // pattern in selectedDateResult expects; e.g. 4 becomes 5.
        hostView.findViewById<DateTimePickerView>(R.id.datetime_container).configCenter.selectedMonth = calendar.get(Calendar.MONTH) + 1
        hostView.findViewById<DateTimePickerView>(R.id.datetime_container).configCenter.selectedDay = calendar.get(Calendar.DATE)
        hostView.findViewById<DateTimePickerView>(R.id.datetime_container).configCenter.selectedHour = calendar.get(Calendar.HOUR_OF_DAY)
        hostView.findViewById<DateTimePickerView>(R.id.datetime_container).configCenter.selectedMinute = calendar.get(Calendar.MINUTE)
        hostView.findViewById<DateTimePickerView>(R.id.datetime_container).configCenter.selectedSecond = calendar.get(Calendar.SECOND)
    }

    override fun initComponentHostView(context: Context): DateTimePickerYearMonthDayView {
        // The picker starts from a default configuration, and resetViewWidthAndHeight is applied
        // before the view is handed to Weex.
        val cfg = PickerConfig.Builder().build()
        val view = DateTimePickerYearMonthDayView(context, null, 0, cfg)
        resetViewWidthAndHeight(this, view)
        return view
    }

}
