/*
 * Hosts a date-time picker with two tabs that switch its wheels between year-month-day and
 * hour-minute-second. init inflates the layout and turns off the picker's own buttons and type
 * tab. It then limits the selectable range to run from now to two years later, and wires tab
 * selection to set pickerType and call refreshRowTypes.
 */
package com.youzan.mobile.biz.common.weex.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.youzan.mobile.biz.R
import com.youzan.wantui.timepicker.config.PickerConfig
import com.youzan.wantui.timepicker.wheelview.widget.enums.PickerTypeEnum
import com.youzan.wantui.widget.Tabs
import kotlinx.android.synthetic.main.item_sdk_date_time_picker.view.*
import java.util.Calendar

class DateTimePickerYearMonthDayView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        pickerConfig: PickerConfig? = null
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_sdk_date_time_picker, this)
        tabs.addTab("日期")
        tabs.addTab("时间")
        datetime_container.configCenter.showBottomButtons = false
        datetime_container.configCenter.showTypeTab = false
        val calendar = Calendar.getInstance()
        datetime_container.configCenter.updateStart(calendar.time)
        // roll on YEAR moves the same calendar two years ahead, so the end bound is the start date
        // plus two years.
        calendar.roll(Calendar.YEAR, 2)
        datetime_container.configCenter.updateEnd(calendar.time)
        datetime_container.configCenter.pickerType = PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY
        tabs.addOnTabSelectedListener(object : Tabs.OnTabSelectedListener {
            override fun onTabUnselected(tab: Tabs.Tab) {

            }

            override fun onTabReselected(tab: Tabs.Tab) {

            }

            override fun onTabSelected(tab: Tabs.Tab) {
                // Any tab whose text is not the date label falls through to the time branch; each
                // change to pickerType is followed by refreshRowTypes so the rows match the new
                // type.
                if ("日期" == tab.text!!.toString()) {
                    datetime_container.configCenter.pickerType = PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY
                    datetime_container.refreshRowTypes()
                } else {
                    datetime_container.configCenter.pickerType = PickerTypeEnum.SELECT_TYPE_HOUR_MINUTE_SECOND
                    datetime_container.refreshRowTypes()
                }
            }
        })
        // Builds the rows for the date type up front instead of waiting for a tab event.
        datetime_container.configCenter.pickerType = PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY
        datetime_container.refreshRowTypes()
    }
}
