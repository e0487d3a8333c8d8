/*
 * Shows the month column, with the list built from the PickerConfig's year and month bounds.
 * updateMonths trims 1..12 at the start or end year and hands the list to WheelView. It then keeps
 * or re-picks selectedMonth, which is written back into the config. updateMonths must run again
 * after selectedYear changes.
 */
package com.youzan.wantui.timepicker.wheelview.widget.view

import android.content.Context
import android.util.AttributeSet
import com.youzan.wantui.timepicker.config.PickerConfig
import com.youzan.wantui.timepicker.config.PickerConfigCenter
import com.youzan.wantui.timepicker.wheelview.base.WheelView
import com.youzan.wantui.timepicker.wheelview.utils.CheckDataUtils

class MonthWheelView @JvmOverloads constructor(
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
            // Only swaps the reference; call updateMonths to apply the new ranges.
            this.pickerConfig = pickerConfig
        }

    /**
     * 选择月份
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
        val count = data.size
        for (i in 0 until count) {
            if (data[i] == value) {
                return i
            }
        }
        return 0
    }

    /**
     * Stores the scrolled-to month, then rebuilds the list, which returns early if that month is
     * still shown.
     */
    override fun onItemSelected(item: Int, index: Int) {
        pickerConfig.selectedMonth = item
        updateMonths()
    }

    override fun setData(data: List<Int>?) {
        throw UnsupportedOperationException("You can not invoke setData method in " + MonthWheelView::class.java.simpleName + ".")
    }

    /**
     * 选择月份
     * @param toSelectedMonth
     * @param smoothScroll
     */
    @JvmOverloads
    fun selectMonth(toSelectedMonth: Int, smoothScroll: Boolean, delay: Int = 0) {
        pickerConfig.selectedMonth = toSelectedMonth
        selectValue(pickerConfig.selectedMonth, smoothScroll, delay)
    }

    /**
     * 更新[月]数据范围
     */
    fun updateMonths() {
        val startMonth = pickerConfig.startMonth
        val endMonth = pickerConfig.endMonth
        // A selectedMonth of 0 is replaced with startMonth before building the list.
        if (pickerConfig.selectedMonth == 0) {
            pickerConfig.selectedMonth = startMonth
        }
        val months: MutableList<Int> =
            ArrayList(1)
        when {
            // Bounds 2023-05 to 2025-03 give 5..12 when 2023 is selected, 1..3 for 2025 and 1..12
            // for 2024. When both bounds share one year, that year always gets
            // startMonth..endMonth, whatever selectedYear is.
            pickerConfig.startYear == pickerConfig.endYear -> {
                for (i in startMonth..endMonth) {
                    months.add(i)
                }
            }
            pickerConfig.startYear == pickerConfig.selectedYear -> {
                for (i in startMonth..12) {
                    months.add(i)
                }
            }
            pickerConfig.endYear == pickerConfig.selectedYear -> {
                for (i in 1..endMonth) {
                    months.add(i)
                }
            }
            else -> {
                for (i in 1..12) {
                    months.add(i)
                }
            }
        }
        super.setData(months)
        // Keeps the current item if it equals selectedMonth; otherwise selects the entry
        // CheckDataUtils.findIndexOfValue gives for selectedMonth in the new list.
        if (null != data && selectedItemData != null) {
            val previousSelectedPosition =
                selectedItemPosition
            if (previousSelectedPosition <= data!!.size) {
                if (selectedItemData as Int == pickerConfig.selectedMonth) {
                    return
                }
            }
            //刷新后自动选择一个
            selectMonth(
                data!![CheckDataUtils.findIndexOfValue(
                    pickerConfig.selectedMonth,
                    months
                )] as Int, false
            )
        }
    }

    init {
        // The config must be set before updateMonths reads it; null falls back to
        // PickerConfigCenter.defaultConfig.
        this@MonthWheelView.pickerConfig = pickerConfig ?: PickerConfigCenter.defaultConfig
        updateMonths()
        selectMonth(this@MonthWheelView.pickerConfig.selectedMonth, false)
    }
}
