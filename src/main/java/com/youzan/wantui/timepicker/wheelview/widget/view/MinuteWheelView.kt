package com.youzan.wantui.timepicker.wheelview.widget.view

import android.content.Context
import android.util.AttributeSet
import com.youzan.wantui.timepicker.config.PickerConfig
import com.youzan.wantui.timepicker.config.PickerConfigCenter
import com.youzan.wantui.timepicker.wheelview.base.WheelView
import com.youzan.wantui.timepicker.wheelview.utils.CheckDataUtils

/**
 * Shows the minute column, with the list built from the PickerConfig's date, hour and minute
 * bounds. updateMinutes narrows 0..59 only when the selected year, month, day and hour all match
 * the start or end. It hands the list to WheelView and keeps or re-picks selectedMinute. The
 * chosen minute is written into the config, and updateMinutes must run again after the selected
 * hour or date changes.
 */
class MinuteWheelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    pickerConfig: PickerConfig? = null
) : WheelView<Int>(context, attrs, defStyleAttr) {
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
            // Only swaps the reference; call updateMinutes to apply the new ranges.
            this.pickerConfig = pickerConfig
        }

    private fun selectValue(value: Int, smoothScroll: Boolean, delay: Int) {
        val index = indexOfValue(value)
        setSelectedItemPosition(index, smoothScroll, delay)
    }

    /**
     * Linear search of the current list; a missing value yields 0, the first entry.
     */
    private fun indexOfValue(value: Int): Int {
        val data: List<Any> =
            data!!
        val size = data.size
        for (i in 0 until size) {
            if (data[i] == value) {
                return i
            }
        }
        return 0
    }

    /**
     * Stores the scrolled-to minute, then rebuilds the list, which returns early if that minute is
     * still shown.
     */
    override fun onItemSelected(item: Int, index: Int) {
        pickerConfig.selectedMinute = item
        updateMinutes()
    }

    override fun setData(data: List<Int>?) {
        throw UnsupportedOperationException("You can not invoke setData method in " + MinuteWheelView::class.java.simpleName + ".")
    }

    /**
     * 选择分钟
     * @param toSelectedMinute
     * @param smoothScroll
     */
    @JvmOverloads
    fun selectMinute(toSelectedMinute: Int, smoothScroll: Boolean, delay: Int = 0) {
        pickerConfig.selectedMinute = toSelectedMinute
        selectValue(toSelectedMinute, smoothScroll, delay)
    }

    /**
     * 更新[分]数据配置
     */
    fun updateMinutes() {
        val minutes: MutableList<Int> =
            ArrayList()
        when {
            // Start and end are the selected hour, e.g. 14:10 to 14:40 on one date gives 10..40.
            // It must precede the next two cases, which it also satisfies.
            pickerConfig.selectedYear == pickerConfig.startYear && pickerConfig.selectedYear == pickerConfig.endYear &&
                    pickerConfig.selectedMonth == pickerConfig.endMonth && pickerConfig.selectedMonth == pickerConfig.startMonth &&
                    pickerConfig.selectedDay == pickerConfig.startDay && pickerConfig.selectedDay == pickerConfig.endDay &&
                    pickerConfig.selectedHour == pickerConfig.startHour && pickerConfig.selectedHour == pickerConfig.endHour -> {
                for (i in pickerConfig.startMinute..pickerConfig.endMinute) {
                    minutes.add(i)
                }
            }
            // Selected hour is the start hour: startMinute through 59, e.g. a start of 08:45 gives
            // 45..59.
            pickerConfig.selectedYear == pickerConfig.startYear && pickerConfig.selectedMonth == pickerConfig.startMonth &&
                    pickerConfig.selectedDay == pickerConfig.startDay && pickerConfig.selectedHour == pickerConfig.startHour -> {
                for (i in pickerConfig.startMinute..59) {
                    minutes.add(i)
                }
            }
            // Selected hour is the end hour: 0 through endMinute, e.g. an end of 17:30 gives
            // 0..30.
            pickerConfig.selectedYear == pickerConfig.endYear && pickerConfig.selectedMonth == pickerConfig.endMonth &&
                    pickerConfig.selectedDay == pickerConfig.endDay && pickerConfig.selectedHour == pickerConfig.endHour -> {
                for (i in 0..pickerConfig.endMinute) {
                    minutes.add(i)
                }
            }
            else -> {
                for (i in 0..59) {
                    minutes.add(i)
                }
            }
        }
        super.setData(minutes)
        // Keeps the current item if it equals selectedMinute; otherwise selects the entry
        // CheckDataUtils.findIndexOfValue gives for selectedMinute in the new list.
        if (null != data && selectedItemData != null) {
            val previousSelectedPosition =
                selectedItemPosition
            if (previousSelectedPosition <= data!!.size) {
                if (selectedItemData as Int == pickerConfig.selectedMinute) {
                    return
                }
            }
            //刷新后自动选择一个
            selectMinute(
                data!![CheckDataUtils.findIndexOfValue(pickerConfig.selectedMinute, minutes)] as Int,
                false
            )
        }
    }

    init {
        // The config must be set before updateMinutes reads it; null falls back to
        // PickerConfigCenter.defaultConfig.
        this@MinuteWheelView.pickerConfig = pickerConfig ?: PickerConfigCenter.defaultConfig
        updateMinutes()
        selectMinute(this@MinuteWheelView.pickerConfig.selectedMinute, false)
    }
}
