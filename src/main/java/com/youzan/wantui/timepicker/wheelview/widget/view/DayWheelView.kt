/*
 * Shows the day column of a date picker, with the list built from the ranges and selections kept
 * in a PickerConfig. updateDays finds the month length with Calendar and trims it at the start or
 * end month. It then hands the list to WheelView and keeps or re-picks the selected day. The
 * chosen day is written back into the config, so updateDays must run again whenever selectedYear
 * or selectedMonth changes.
 */
package com.youzan.wantui.timepicker.wheelview.widget.view

import android.content.Context
import android.util.AttributeSet
import com.youzan.wantui.timepicker.config.PickerConfig
import com.youzan.wantui.timepicker.config.PickerConfigCenter
import com.youzan.wantui.timepicker.wheelview.base.WheelView
import com.youzan.wantui.timepicker.wheelview.utils.CheckDataUtils
import java.util.Calendar

class DayWheelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    pickerConfig: PickerConfig? = null
) : WheelView<Int>(context, attrs, defStyleAttr) {
    /**
     * Scratch Calendar, used only by updateDays to find the length of the selected month.
     */
    private val calendar: Calendar
    private var pickerConfig: PickerConfig
    /**
     * 获取配置类
     * @return
     */
    /**
     * 设置配置类
     * @param pickerConfig
     */
    var configCenter: PickerConfig
        get() = pickerConfig
        set(pickerConfig) {
            // Only swaps the reference; the day list keeps the old ranges until updateDays runs.
            this.pickerConfig = pickerConfig
        }

    /**
     * 选择值
     * @param value
     * @param smoothScroll
     */
    private fun selectValue(
        value: Int, smoothScroll: Boolean,
        delay: Int
    ) {
        val index = indexOfValue(value)
        setSelectedItemPosition(index, smoothScroll, delay)
    }

    /**
     * Linear search of the current list; a value that is not present yields 0, so the wheel falls
     * back to its first entry.
     */
    private fun indexOfValue(value: Int): Int {
        val data: List<Any> =
            data!!
        val count = data.size
        for (i in 0 until count) {
            if (data[i] == value) {
                return i
            }
        }
        return 0
    }

    /**
     * Stores the scrolled-to day, then rebuilds the list; the rebuild returns early when the wheel
     * already shows that day.
     */
    override fun onItemSelected(item: Int, index: Int) {
        pickerConfig.selectedDay = item
        updateDays()
    }

    init {
        calendar = Calendar.getInstance()
        // The config must be assigned before updateDays, which reads it; a null argument falls
        // back to PickerConfigCenter.defaultConfig.
        this@DayWheelView.pickerConfig = pickerConfig ?: PickerConfigCenter.defaultConfig
        updateDays()
        selectDay(this@DayWheelView.pickerConfig.selectedDay, false)
    }

    /**
     * 因为内部已经帮我们设置好天数了,所以这里抛个异常
     */
    override fun setData(data: List<Int>?) {
        throw UnsupportedOperationException("You can not invoke setData method in " + DayWheelView::class.java.simpleName + ".")
    }

    /**
     * 选择日
     * @param toSelectedDay
     * @param smoothScroll
     */
    @JvmOverloads
    fun selectDay(toSelectedDay: Int, smoothScroll: Boolean, delay: Int = 0) {
        pickerConfig.selectedDay = toSelectedDay
        selectValue(pickerConfig.selectedDay, smoothScroll, delay)
    }

    /**
     * 更新[日]数据配置
     */
    fun updateDays() {
        // Month length: for year 2024 and month 2, MONTH becomes 1 (Calendar months start at 0)
        // and the day becomes 1. Rolling the day back by one wraps within February to 29 without
        // changing the month, so maxDaysOfMonth is 29.
        calendar.set(Calendar.YEAR, pickerConfig.selectedYear)
        calendar.set(Calendar.MONTH, pickerConfig.selectedMonth - 1)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.roll(Calendar.DAY_OF_MONTH, -1)
        var maxDaysOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
        val days: MutableList<Int> =
            ArrayList()
        when {
            // Start and end share the selected month, e.g. bounds 2024-03-10 to 2024-03-20 give
            // 10..20. This case must come first because it also satisfies the next two.
            pickerConfig.selectedYear == pickerConfig.startYear &&
                    pickerConfig.selectedYear == pickerConfig.endYear &&
                    pickerConfig.selectedMonth == pickerConfig.endMonth &&
                    pickerConfig.selectedMonth == pickerConfig.startMonth -> {
                for (i in pickerConfig.startDay..pickerConfig.endDay) {
                    days.add(i)
                }
            }
            pickerConfig.selectedYear == pickerConfig.startYear && pickerConfig.selectedMonth == pickerConfig.startMonth -> {
                for (i in pickerConfig.startDay..maxDaysOfMonth) {
                    days.add(i)
                }
            }
            pickerConfig.selectedYear == pickerConfig.endYear &&
                    pickerConfig.selectedMonth == pickerConfig.endMonth -> {
                for (i in 1..pickerConfig.endDay) {
                    days.add(i)
                }
            }
            else -> {
                for (i in 1..maxDaysOfMonth) {
                    days.add(i)
                }
            }
        }
        super.setData(days)
        if (null != data && selectedItemData != null) {
            val previousSelectedPosition =
                selectedItemPosition
            // When the wheel's current item already equals selectedDay, nothing changes. Otherwise
            // the entry that CheckDataUtils.findIndexOfValue gives for selectedDay in the new list
            // is selected, as after moving from a 31-day month to a 30-day one.
            if (previousSelectedPosition <= data!!.size) {
                if (selectedItemData as Int == pickerConfig.selectedDay) {
                    return
                }
            }
            //刷新后自动选择一个
            selectDay(
                data!![CheckDataUtils.findIndexOfValue(
                    pickerConfig.selectedDay,
                    days
                )] as Int, false
            )
        }
    }

}
