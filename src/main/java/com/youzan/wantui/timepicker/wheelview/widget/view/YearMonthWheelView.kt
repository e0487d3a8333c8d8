/*
 * Shows a wheel of year-month pairs covering the config's range and writes the picked pair back
 * into that config. Init fills the items with populateYearMonths, then scrolls without animation
 * to the configured year and month. Each selection stores the pair and rebuilds the list.
 */
package com.youzan.wantui.timepicker.wheelview.widget.view

import android.content.Context
import android.util.AttributeSet
import com.youzan.wantui.timepicker.config.PickerConfig
import com.youzan.wantui.timepicker.config.PickerConfigCenter
import com.youzan.wantui.timepicker.wheelview.base.WheelView
import com.youzan.wantui.timepicker.wheelview.widget.entity.YearMonthEntity

class YearMonthWheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, pickerConfig: PickerConfig? = null) : WheelView<YearMonthEntity>(context, attrs, defStyleAttr) {

    var configCenter: PickerConfig = PickerConfigCenter.defaultConfig

    init {
        if (pickerConfig != null) configCenter = pickerConfig
        populateYearMonths()
        setSelectedYearMonth(configCenter.selectedYear, configCenter.selectedMonth, false)
    }

    private fun scrollToYearMonth(year: Int, month: Int, smooth: Boolean, duration: Int) {
        val index = indexOfYearMonth(year, month)
        setSelectedItemPosition(index, smooth, duration)
    }

    override fun setData(dataList: MutableList<YearMonthEntity>?) {
        // Outside callers cannot swap the items, because populateYearMonths loads them through
        // super.setData.
        throw UnsupportedOperationException("You can not invoke setData method in ${YearMonthWheelView::class.java.simpleName}.")
    }

    fun populateYearMonths() {
        val yearMonthDataList = mutableListOf<YearMonthEntity>()
        // For example, startYear S with startMonth 11 and endYear S+1 with endMonth 2 give S-11,
        // S-12, (S+1)-1 and (S+1)-2, which is four entries in order.
        for (year in configCenter.startYear..configCenter.endYear) {
            // Only the first and last year are limited by the configured start and end month
            val minMonth = if (year == configCenter.startYear) configCenter.startMonth else 1
            val maxMonth = if (year == configCenter.endYear) configCenter.endMonth else 12
            for (month in minMonth..maxMonth) {
                val yearMonthData = YearMonthEntity(year, month)
                yearMonthDataList.add(yearMonthData)
            }
        }
        super.setData(yearMonthDataList)
    }

    @JvmOverloads
    fun setSelectedYearMonth(year: Int, month: Int, smooth: Boolean, duration: Int = 0) {
        scrollToYearMonth(year, month, smooth, duration)
    }

    override fun onItemSelected(data: YearMonthEntity, position: Int) {
        // Both fields are written before rebuilding, so the config holds the full pair.
        configCenter.selectedYear = data.currentYear
        configCenter.selectedMonth = data.currentMonth
        populateYearMonths()
    }

    /**
     * Scans for the entry that matches both year and month. A pair outside the range falls back to
     * index 0, the first listed month.
     */
    private fun indexOfYearMonth(year: Int, month: Int): Int {
        (0 until data!!.size).forEach { index ->
            if ((data!![index] as YearMonthEntity).currentYear == year &&
                (data!![index] as YearMonthEntity).currentMonth == month) {
                return index
            }
        }
        return 0
    }
}
