/*
 * Shows the hour column, with the list built from the PickerConfig's date and hour bounds.
 * updateHours narrows 0..23 only when the selected year, month and day match the start or end
 * date. It hands the list to WheelView and keeps or re-picks selectedHour. Scrolling writes the
 * hour into the config, so updateHours must run again after the selected date changes.
 */
package com.youzan.wantui.timepicker.wheelview.widget.view

import android.content.Context
import android.util.AttributeSet
import com.youzan.wantui.timepicker.config.PickerConfig
import com.youzan.wantui.timepicker.config.PickerConfigCenter
import com.youzan.wantui.timepicker.wheelview.base.WheelView
import com.youzan.wantui.timepicker.wheelview.utils.CheckDataUtils

class HourWheelView @JvmOverloads constructor(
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
            // Only swaps the reference; call updateHours to apply the new ranges.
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
     * Stores the scrolled-to hour, then rebuilds the list, which returns early if that hour is
     * still shown.
     */
    override fun onItemSelected(item: Int, index: Int) {
        pickerConfig.selectedHour = item
        updateHours()
    }

    override fun setData(data: List<Int>?) {
        throw UnsupportedOperationException("You can not invoke setData method in " + HourWheelView::class.java.simpleName + ".")
    }

    /**
     * 选择小时
     * @param toSelectedHour
     * @param smoothScroll
     */
    @JvmOverloads
    fun selectHour(toSelectedHour: Int, smoothScroll: Boolean, delay: Int = 0) {
        pickerConfig.selectedHour = toSelectedHour
        selectValue(toSelectedHour, smoothScroll, delay)
    }

    /**
     * 更新[时]数据配置
     */
    fun updateHours() {
        val hours: MutableList<Int> =
            ArrayList()
        when {
            // Start and end are the selected day, e.g. 09:00 to 17:00 on the same date gives
            // 9..17. This case must stay first because it also matches the next two.
            pickerConfig.selectedYear == pickerConfig.startYear && pickerConfig.selectedYear == pickerConfig.endYear &&
                    pickerConfig.selectedMonth == pickerConfig.endMonth && pickerConfig.selectedMonth == pickerConfig.startMonth &&
                    pickerConfig.selectedDay == pickerConfig.startDay && pickerConfig.selectedDay == pickerConfig.endDay -> {
                for (i in pickerConfig.startHour..pickerConfig.endHour) {
                    hours.add(i)
                }
            }
            // Selected day is the start day: startHour through 23.
            pickerConfig.selectedYear == pickerConfig.startYear && pickerConfig.selectedMonth == pickerConfig.startMonth &&
                    pickerConfig.selectedDay == pickerConfig.startDay -> {
                for (i in pickerConfig.startHour..23) {
                    hours.add(i)
                }
            }
            pickerConfig.selectedYear == pickerConfig.endYear && pickerConfig.selectedMonth == pickerConfig.endMonth &&
                    pickerConfig.selectedDay == pickerConfig.endDay -> {
                for (i in 0..pickerConfig.endHour) {
                    hours.add(i)
                }
            }
            else -> {
                for (i in 0..23) {
                    hours.add(i)
                }
            }
        }
        super.setData(hours)
        // Keeps the current item if it equals selectedHour; otherwise selects the entry
        // CheckDataUtils.findIndexOfValue gives for selectedHour in the new list, e.g. after the
        // range shrinks past it.
        if (null != data && selectedItemData != null) {
            val previousSelectedPosition = selectedItemPosition
            if (previousSelectedPosition <= data!!.size) {
                if (selectedItemData as Int == pickerConfig.selectedHour) {
                    return
                }
            }
            //刷新后自动选择一个
            selectHour(
                data!![CheckDataUtils.findIndexOfValue(pickerConfig.selectedHour, hours)] as Int,
                false
            )
        }
    }

    init {
        // The config must be set before updateHours reads it; null falls back to
        // PickerConfigCenter.defaultConfig.
        this@HourWheelView.pickerConfig = pickerConfig ?: PickerConfigCenter.defaultConfig
        updateHours()
        selectHour(this@HourWheelView.pickerConfig.selectedHour, false)
    }
}
