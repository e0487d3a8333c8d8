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

/**
 * Two stacked pickers share one header of tabs; only the picker for the selected tab is shown, and
 * the other is set to GONE.
 */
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
        tabs.a("开始时间")
        tabs.a("结束时间")

        // Both pickers get the same config: year-month-day wheels, bounded from epoch 0 to
        // 4102329599000 ms, starting on the current time.
        val pickerConfig1 = PickerConfig.Builder()
                .b(false)
                .a(false)
                .a(PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY)
                .c(java.sql.Date(0L))
                .a(java.sql.Date(4102329599000L))
                .b(Date())
                .a()
        val pickerConfig2 = PickerConfig.Builder()
                .b(false)
                .a(false)
                .a(PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY)
                .c(java.sql.Date(0L))
                .a(java.sql.Date(4102329599000L))
                .b(Date())
                .a()

        // The config must be assigned before a() is called on each picker, since a() is called
        // after configCenter is set here and on every tab switch.
        findViewById<DateTimePickerView>(R.id.datetime_container1).configCenter = pickerConfig1
        findViewById<DateTimePickerView>(R.id.datetime_container2).configCenter = pickerConfig2

        tabs.a(object : Tabs.OnTabSelectedListener {
            override fun onTabReselected(tab: Tabs.Tab) {

            }

            override fun onTabUnselected(tab: Tabs.Tab) {

            }

            override fun onTabSelected(tab: Tabs.Tab) {

                // The tab text is matched against the literal label added above, so renaming a tab
                // label must change both places.
                val text = tab.h()!!

                // Any tab other than the start label shows the end picker.
                if ("开始时间" == text.toString()) {
                    findViewById<DateTimePickerView>(R.id.datetime_container1).visibility = View.VISIBLE
                    findViewById<DateTimePickerView>(R.id.datetime_container2).visibility = View.GONE
                    findViewById<DateTimePickerView>(R.id.datetime_container1).a()

                } else {
                    findViewById<DateTimePickerView>(R.id.datetime_container1).visibility = View.GONE
                    findViewById<DateTimePickerView>(R.id.datetime_container2).visibility = View.VISIBLE
                    findViewById<DateTimePickerView>(R.id.datetime_container2).a()
                }
            }
        })
        // Both pickers get a() up front, so the hidden one is already set up before its tab is
        // first chosen.
        findViewById<DateTimePickerView>(R.id.datetime_container1).a()
        findViewById<DateTimePickerView>(R.id.datetime_container2).a()
    }
}
