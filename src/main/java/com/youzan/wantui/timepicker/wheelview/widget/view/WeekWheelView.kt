/*
 * Shows a wheel of week numbers for the configured year and keeps the config's selectedWeek in
 * step with it. Init takes the passed PickerConfig or falls back to
 * PickerConfigCenter.defaultConfig, fills the wheel through populateWeeks, then scrolls to the
 * configured week. populateWeeks is the only path that loads items, since the public setData
 * throws. It runs again after every selection, once onItemSelected has written the chosen week
 * into the config.
 */
package com.youzan.wantui.timepicker.wheelview.widget.view

import android.content.Context
import android.util.AttributeSet
import com.youzan.wantui.timepicker.config.PickerConfig
import com.youzan.wantui.timepicker.config.PickerConfigCenter
import com.youzan.wantui.timepicker.wheelview.base.WheelView
import com.youzan.wantui.timepicker.wheelview.utils.CheckDataUtils
import com.youzan.wantui.timepicker.wheelview.utils.WeekTimeUtils
import com.youzan.wantui.timepicker.wheelview.widget.entity.WeekEntity

class WeekWheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, pickerConfig: PickerConfig? = null) : WheelView<WeekEntity>(context, attrs, defStyleAttr) {

    /**
     * Replaced in init when a config is passed, and selections are written into whichever object
     * this holds.
     */
    var configCenter: PickerConfig = PickerConfigCenter.defaultConfig

    init {
        if (pickerConfig != null) configCenter = pickerConfig
        populateWeeks()
        scrollToWeek(configCenter.selectedWeek)
    }

    private fun scrollToWeekValue(week: Int, smooth: Boolean, duration: Int) {
        val index = indexOfWeek(week)
        setSelectedItemPosition(index, smooth, duration)
    }

    /**
     * Linear search for the entry whose week equals the argument. A week not in the list yields 0,
     * so the wheel lands on the first item. With weeks 10 to 20 listed, week 15 gives index 5.
     */
    private fun indexOfWeek(week: Int): Int {
        (0 until data!!.size).forEach { index ->
            if ((data!![index] as WeekEntity).week == week) {
                return index
            }
        }
        return 0
    }

    @JvmOverloads
    fun scrollToWeek(week: Int, smooth: Boolean = false, duration: Int = 0) {
        scrollToWeekValue(week, smooth, duration)
    }

    override fun setData(dataList: MutableList<WeekEntity>?) {
        // Stops outside callers from replacing the items, because this class loads its own list
        // through super.setData.
        throw UnsupportedOperationException("You can not invoke setData method in ${WeekWheelView::class.java.simpleName}.")
    }

    fun populateWeeks() {
        val weekDataList = mutableListOf<WeekEntity>()
        // Upper bound for a start year or a middle year of a multi-year range. If it returns 52
        // and startWeek is 40 in the start year, the list holds weeks 40 to 52, which is 13
        // entries.
        val maxWeeks = WeekTimeUtils.getLastWeekOfYear(configCenter.selectedYear)
        // The selectable weeks depend on whether the selected year is the start year, the end year or one in between
        if (configCenter.startYear == configCenter.endYear) {
            // A single-year range ignores the last-week bound and lists startWeek through endWeek
            // only.
            for (i in configCenter.startWeek..configCenter.endWeek) {
                val weekData = WeekEntity(i, WeekTimeUtils.getWeekStartOfYear(configCenter.selectedYear, i), WeekTimeUtils.getWeekEndOfYear(configCenter.selectedYear, i))
                weekDataList.add(weekData)
            }
        } else {
            when (configCenter.startYear) {
                configCenter.selectedYear -> {
                    for (i in configCenter.startWeek..maxWeeks) {
                        val weekData = WeekEntity(i, WeekTimeUtils.getWeekStartOfYear(configCenter.selectedYear, i), WeekTimeUtils.getWeekEndOfYear(configCenter.selectedYear, i))
                        weekDataList.add(weekData)

                    }
                }
                else -> {
                    when (configCenter.endYear) {
                        configCenter.selectedYear -> {
                            for (i in 1..configCenter.endWeek) {
                                val weekData = WeekEntity(i, WeekTimeUtils.getWeekStartOfYear(configCenter.selectedYear, i), WeekTimeUtils.getWeekEndOfYear(configCenter.selectedYear, i))
                                weekDataList.add(weekData)
                            }
                        }
                        else -> {
                            // A year strictly between start and end lists every week from 1 to
                            // that year's last week.
                            for (i in 1..maxWeeks) {
                                val weekData = WeekEntity(i, WeekTimeUtils.getWeekStartOfYear(configCenter.selectedYear, i), WeekTimeUtils.getWeekEndOfYear(configCenter.selectedYear, i))
                                weekDataList.add(weekData)
                            }
                        }
                    }
                }
            }
        }
        super.setData(weekDataList)
        if (data != null && selectedItemData != null) {
            // Keep the current position if it still shows the configured week
            if ((selectedItemPosition <= data!!.size) && (selectedItemData as WeekEntity).week == configCenter.selectedWeek) {
                return
            }
            // Otherwise findWeekIndex supplies the list index for the configured week, and the
            // wheel scrolls to the week stored at that index.
            val targetIndex = CheckDataUtils.findWeekIndex(configCenter.selectedWeek, weekDataList)
            scrollToWeek((data!![targetIndex] as WeekEntity).week)
        }
    }

    override fun onItemSelected(data: WeekEntity, position: Int) {
        // Stores the picked week before rebuilding, so populateWeeks compares the wheel's current
        // item against this new value.
        configCenter.selectedWeek = data.week
        populateWeeks()
    }

    fun setSelectedWeek(week: Int) {
        scrollToWeek(week)
    }
}
