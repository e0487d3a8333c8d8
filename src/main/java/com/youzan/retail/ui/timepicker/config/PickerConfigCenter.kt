/*
 * Keeps a separate private copy of the picker's range and selection, split from Dates into
 * calendar fields the same way PickerConfig does, and exposes a shared default PickerConfig.
 * Unlike PickerConfig, setEndDate here checks each selected field only against the same field of
 * the start and the end. None of the fields can be read from outside, so the public entry point is
 * defaultConfig.
 */
package com.youzan.retail.ui.timepicker.config

import android.util.Log
import com.youzan.retail.ui.timepicker.wheelview.utils.WeekTimeUtils
import com.youzan.wantui.timepicker.wheelview.widget.enums.PickerTypeEnum
import java.util.Calendar
import java.util.Date
import kotlin.jvm.JvmField

class PickerConfigCenter {

    private var startDate = Date(0)

    private var endDate = Date(4102415999000)

    private var showTypeTab = true

    private var showBottomButtons = true

    private var startYear = 0

    private var endYear = 0

    private var startMonth = 0

    private var endMonth = 0

    private var startDay = 0

    private var endDay = 0

    private var startQuarter = 0

    private var endQuarter = 0

    private var startWeek = 0

    private var endWeek = 0

    private var startHour = 0

    private var endHour = 0

    private var startMinute = 0

    private var endMinute = 0

    private var startSecond = 0

    private var endSecond = 0

    private var selectedYear = 0

    private var selectedMonth = 0

    private var selectedDay = 0

    private var selectedQuarter = 0

    private var selectedWeek = 0

    private var selectedHour = 0

    private var selectedMinute = 0

    private var selectedSecond = 0

    private var timeIntervalMinute = 30

    private var pickerType = PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY

    /**
     * Relies on the start fields already being set, as init ensures by calling setStartDate first.
     */
    fun setEndDate(end: Date) {
        this.endDate = end
        val endCal = Calendar.getInstance()
        endCal.time = this.endDate
        this.endYear = endCal.get(Calendar.YEAR)
        this.endMonth = endCal.get(Calendar.MONTH) + 1
        this.endDay = endCal.get(Calendar.DAY_OF_MONTH)
        this.endQuarter = endCal.get(Calendar.MONTH) / 3 + 1
        this.endWeek = WeekTimeUtils.getWeekOfYear(this.endDate)
        this.endHour = endCal.get(Calendar.HOUR_OF_DAY)
        this.endMinute = endCal.get(Calendar.MINUTE)
        this.endSecond = endCal.get(Calendar.SECOND)
        // Each field is checked on its own: with a start month of 11 and an end month of 2, any
        // selected month above 2 becomes 11.
        if (this.selectedYear > this.endYear || this.selectedYear < this.startYear) {
            this.selectedYear = this.startYear
        }
        if (this.selectedMonth > this.endMonth || this.selectedMonth < startMonth) {
            this.selectedMonth = this.startMonth
        }
        if (this.selectedDay > this.endDay || this.selectedDay < startDay) {
            this.selectedDay = this.startDay
        }
        if (this.selectedQuarter > this.endQuarter || this.selectedQuarter < startQuarter) {
            this.selectedQuarter = this.startQuarter
        }
        if (this.selectedWeek > this.endWeek || this.selectedWeek < startWeek) {
            this.selectedWeek = this.startWeek
        }
        if (this.selectedHour > this.endHour || this.selectedHour < startHour) {
            this.selectedHour = this.startHour
        }
        if (this.selectedMinute > this.endMinute || this.selectedMinute < startMinute) {
            this.selectedMinute = this.startMinute
        }
        if (this.selectedSecond > this.endSecond || this.selectedSecond < startSecond) {
            this.selectedSecond = this.startSecond
        }
        Log.d("PickerConfig", "开始周" + this.startDate + "--" + this.endDate)
        Log.d("PickerConfig", "开始周" + this.startWeek + "--" + this.endWeek)
    }

    fun setStartDate(start: Date) {
        this.startDate = start
        val startCal = Calendar.getInstance()
        startCal.time = this.startDate
        this.startYear = startCal.get(Calendar.YEAR)
        this.startMonth = startCal.get(Calendar.MONTH) + 1
        this.startDay = startCal.get(Calendar.DAY_OF_MONTH)
        // Calendar.MONTH is 0-based, so months 0 to 2 map to quarter 1, and so on up to quarter 4.
        this.startQuarter = startCal.get(Calendar.MONTH) / 3 + 1
        Log.d("PickerConfig", "开始季度" + this.startQuarter)
        // The week is pinned to 1 when the start date lies before the instant that WeekTimeUtils
        // returns for week 1 of the start year.
        this.startWeek = if (WeekTimeUtils.getWeekStart(this.startYear, 1).time <= this
                        .startDate.time) {
            WeekTimeUtils.getWeekOfYear(this.startDate)
        } else {
            1
        }
        this.startHour = startCal.get(Calendar.HOUR_OF_DAY)
        this.startMinute = startCal.get(Calendar.MINUTE)
        this.startSecond = startCal.get(Calendar.SECOND)
    }

    /**
     * Runs after all the property initializers, whatever its position in the class, so the
     * selected fields are 0 at this point and setEndDate moves them to the start.
     */
    init {
        setStartDate(Date(0))
        setEndDate(Date(4102415999000))
    }

    /**
     * A nested object is initialized on its first access, so the build runs only when
     * defaultConfig is first needed.
     */
    private object DefaultPickerConfigCenter {

        /**
         * Builder state is shared, so this config reflects any with* calls made before it is first
         * built.
         */
        val config = PickerConfig.Builder.build()

    }

    companion object {

        @JvmField
        val defaultConfig = DefaultPickerConfigCenter.config

    }
}
