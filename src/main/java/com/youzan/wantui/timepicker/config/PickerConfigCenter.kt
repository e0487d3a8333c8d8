/*
 * Keeps its own private copy of a picker's range and selection fields and exposes a shared default
 * PickerConfig. updateStart breaks a Date into start fields the same way as PickerConfig.
 * updateEnd breaks the end Date into end fields, then resets any selection field outside its start
 * and end values to the start value. Unlike PickerConfig, each field is compared on its own, with
 * no regard to the selected year or date. The companion's defaultConfig is the single
 * Builder-default config that every caller reads.
 */
package com.youzan.wantui.timepicker.config

import android.util.Log
import com.youzan.wantui.timepicker.wheelview.utils.WeekTimeUtils
import com.youzan.wantui.timepicker.wheelview.widget.enums.PickerTypeEnum
import java.util.Calendar
import java.util.Date
import kotlin.jvm.JvmField

class PickerConfigCenter {

    private var startYear: Int = 0
    private var endYear: Int = 0
    private var startMonth: Int = 0
    private var endMonth: Int = 0
    private var startDay: Int = 0
    private var endDay: Int = 0
    private var startQuarter: Int = 0
    private var endQuarter: Int = 0
    private var startWeek: Int = 0
    private var endWeek: Int = 0
    private var startHour: Int = 0
    private var endHour: Int = 0
    private var startMinute: Int = 0
    private var endMinute: Int = 0
    private var startSecond: Int = 0
    private var endSecond: Int = 0
    private var selectedYear = 0
    private var selectedMonth = 0
    private var selectedDay = 0
    private var selectedQuarter = 0
    private var selectedWeek = 0
    private var selectedHour = 0
    private var selectedMinute = 0
    private var selectedSecond = 0
    private var timeIntervalMinute = 30
    private var pickerType: PickerTypeEnum = PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY
    private var startDate: Date
    private var endDate: Date
    private var showTypeTab: Boolean = false
    private var showBottomButtons: Boolean = false

    /**
     * updateStart runs before updateEnd so the clamps in updateEnd compare against freshly derived
     * start fields; the Date fields are then set again below.
     */
    init {
        this.updateStart(Date(0))
        this.updateEnd(Date(4102415999000L))

        this.startDate = Date(0)
        this.endDate = Date(4102415999000L)
        showTypeTab = true
        showBottomButtons = true
        timeIntervalMinute = 30
        pickerType = PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY
    }

    fun updateEnd(end: Date) {
        this.endDate = end
        val calendar = Calendar.getInstance()
        calendar.time = this.endDate
        endYear = calendar.get(Calendar.YEAR)
        endMonth = calendar.get(Calendar.MONTH) + 1
        endDay = calendar.get(Calendar.DATE)
        endQuarter = calendar.get(Calendar.MONTH) / 3 + 1
        endWeek = WeekTimeUtils.getWeekOfYear(this.endDate)
        endHour = calendar.get(Calendar.HOUR_OF_DAY)
        endMinute = calendar.get(Calendar.MINUTE)
        endSecond = calendar.get(Calendar.SECOND)

        // Each check uses only that field's own bounds: with startHour 9 and endHour 18, a
        // selected hour of 20 becomes 9 whatever the selected date.
        if (this.selectedYear > endYear || this.selectedYear < startYear) {
            this.selectedYear = startYear
        }
        if (this.selectedMonth > endMonth || this.selectedMonth < startMonth) {
            this.selectedMonth = startMonth
        }
        if (this.selectedDay > endDay || this.selectedDay < startDay) {
            this.selectedDay = startDay
        }
        if (this.selectedQuarter > endQuarter || this.selectedQuarter < startQuarter) {
            this.selectedQuarter = startQuarter
        }
        if (this.selectedWeek > endWeek || this.selectedWeek < startWeek) {
            this.selectedWeek = startWeek
        }

        if (this.selectedHour > endHour || this.selectedHour < startHour) {
            this.selectedHour = startHour
        }
        if (this.selectedMinute > endMinute || this.selectedMinute < startMinute) {
            this.selectedMinute = startMinute
        }
        if (this.selectedSecond > endSecond || this.selectedSecond < startSecond) {
            this.selectedSecond = startSecond
        }
        Log.d("PickerConfig", "开始周" + startDate + "--" + endDate)
        Log.d("PickerConfig", "开始周" + startWeek + "--" + endWeek)
    }

    fun updateStart(start: Date) {
        this.startDate = start
        val calendar = Calendar.getInstance()
        calendar.time = this.startDate
        startYear = calendar.get(Calendar.YEAR)
        startMonth = calendar.get(Calendar.MONTH) + 1
        startDay = calendar.get(Calendar.DATE)
        // The zero-based month divided by 3, plus 1, so months 0 to 2 give quarter 1 and months 9
        // to 11 give quarter 4.
        startQuarter = calendar.get(Calendar.MONTH) / 3 + 1
        Log.d("PickerConfig", "开始季度" + startQuarter!!)
        startWeek = if (WeekTimeUtils.getWeekStartOfYear(this.startYear, 1).time <= startDate.time)
            WeekTimeUtils.getWeekOfYear(this.startDate)
        else
            1//开始比当年第一周 第一天还早

        startHour = calendar.get(Calendar.HOUR_OF_DAY)
        startMinute = calendar.get(Calendar.MINUTE)
        startSecond = calendar.get(Calendar.SECOND)
    }

    /**
     * Holds the Builder-default config; a Kotlin object is created once, so every read of
     * defaultConfig sees the same mutable PickerConfig, and any change through configure or the
     * setters shows up for all readers.
     */
    private object DefaultPickerConfigCenter {
        internal val DEFAULT_CONFIG = PickerConfig.Builder()
                .build()
    }

    companion object {

        @JvmField
        val defaultConfig: PickerConfig = DefaultPickerConfigCenter.DEFAULT_CONFIG
    }
}
