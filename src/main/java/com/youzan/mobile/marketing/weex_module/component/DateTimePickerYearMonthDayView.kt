/*
 * Shows a two-tab picker for choosing a start day and an end day. The layout supplies a Tabs bar
 * and two DateTimePickerView instances; each picker gets its own year-month-day PickerConfig, with
 * no bottom buttons or type tab, a range from epoch zero to a fixed end timestamp, and today
 * selected. Picking a tab shows its picker, hides the other and refreshes the visible one's rows.
 * Both pickers are refreshed once at the end of init, after their configs and the tab listener are
 * in place.
 */
package com.youzan.mobile.marketing.weex_module.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.youzan.mobile.marketing.weex_module.R
import com.youzan.wantui.timepicker.config.PickerConfig
import com.youzan.wantui.timepicker.wheelview.widget.DateTimePickerView
import com.youzan.wantui.timepicker.wheelview.widget.enums.PickerTypeEnum
import com.youzan.wantui.widget.Tabs
import java.util.Date

class DateTimePickerYearMonthDayView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        pickerConfig: PickerConfig? = null
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        val inflate = LayoutInflater.from(context)
        inflate.inflate(R.layout.zan_marketing_item_sdk_date_time_picker, this)

        val tabs = findViewById<Tabs>(R.id.tabs)
        // These labels double as keys: onTabSelected matches the exact text "开始时间", so changing
        // this string also changes which picker the first tab shows.
        tabs.addTab("开始时间")
        tabs.addTab("结束时间")

        val startPickerConfig = PickerConfig.Builder()
                .setShowBottomButtons(false)
                .setShowTypeTab(false)
                .setPickerType(PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY)
                .setStartDate(java.sql.Date(0L))
                .setEndDate(java.sql.Date(4102329599000L))
                .setSelectedDateTime(Date())
                .build()
        // A separate config object from the start picker's, so each picker keeps its own selection
        // and bounds.
        val endPickerConfig = PickerConfig.Builder()
                .setShowBottomButtons(false)
                .setShowTypeTab(false)
                .setPickerType(PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY)
                .setStartDate(java.sql.Date(0L))
                .setEndDate(java.sql.Date(4102329599000L))
                .setSelectedDateTime(Date())
                .build()

        // The config must be assigned before refreshRowTypes() is called on each picker, since it is
        // called after configCenter is set here and on every tab switch.
        findViewById<DateTimePickerView>(R.id.datetime_container1).configCenter = startPickerConfig
        findViewById<DateTimePickerView>(R.id.datetime_container2).configCenter = endPickerConfig

        tabs.addOnTabSelectedListener(object : Tabs.OnTabSelectedListener {
            override fun onTabReselected(tab: Tabs.Tab) {

            }

            override fun onTabUnselected(tab: Tabs.Tab) {

            }

            override fun onTabSelected(tab: Tabs.Tab) {

                // The `!!` throws if a selected tab has no text; both tabs added above carry
                // labels.
                val text = tab.text!!

                // Only the start label is checked, so every other tab, here just "结束时间", shows the
                // end picker.
                if ("开始时间" == text.toString()) {
                    findViewById<DateTimePickerView>(R.id.datetime_container1).visibility = View.VISIBLE
                    findViewById<DateTimePickerView>(R.id.datetime_container2).visibility = View.GONE
                    findViewById<DateTimePickerView>(R.id.datetime_container1).refreshRowTypes()

                } else {
                    findViewById<DateTimePickerView>(R.id.datetime_container1).visibility = View.GONE
                    findViewById<DateTimePickerView>(R.id.datetime_container2).visibility = View.VISIBLE
                    findViewById<DateTimePickerView>(R.id.datetime_container2).refreshRowTypes()
                }
            }
        })
        // Both pickers get refreshRowTypes() up front, so the hidden one is already set up before its tab is
        // first chosen.
        findViewById<DateTimePickerView>(R.id.datetime_container1).refreshRowTypes()
        findViewById<DateTimePickerView>(R.id.datetime_container2).refreshRowTypes()
    }
}
