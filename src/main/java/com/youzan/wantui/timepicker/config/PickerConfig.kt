/*
 * Holds a picker's selectable date-time range and its current selection, split into year, month,
 * day, quarter, week, hour, minute and second fields. updateStart and updateEnd break a Date into
 * the start or end fields through the default Calendar. updateEnd then pulls any out-of-range
 * selection back to the start values, so updateStart must run first whenever both change.
 * Instances come only from Builder.build or are reshaped through configure, and both run that
 * start-then-end order; resetSelected and configure move the selection straight to the start.
 */
package com.youzan.wantui.timepicker.config

import android.content.Context
import android.util.Log
import com.youzan.wantui.timepicker.wheelview.utils.WeekTimeUtils
import com.youzan.wantui.timepicker.wheelview.widget.entity.SelectDateTimeResult
import com.youzan.wantui.timepicker.wheelview.widget.enums.PickerTypeEnum
import java.io.Serializable
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class PickerConfig private constructor() : Serializable {
    val application: Context? = null

    var selectedYear = 0
    var selectedMonth = 0
    var selectedDay = 0
    var selectedQuarter = 0
    var selectedWeek = 0
    var selectedHour = 0
    var selectedMinute = 0
    var selectedSecond = 0
    var timeIntervalMinute = 0
    /**
     * Passed to SelectDateTimeResult by buildResult; configure sets it through updatePickerType.
     */
    var pickerType: PickerTypeEnum

    private var startDate: Date
    private var endDate: Date
    var startYear: Int = 0
        private set
    var endYear: Int = 0
        private set
    var startMonth: Int = 0
        private set
    var endMonth: Int = 0
        private set
    var startDay: Int = 0
        private set
    var endDay: Int = 0
        private set
    var startQuarter: Int = 0
        private set
    var endQuarter: Int = 0
        private set
    var startWeek: Int = 0
        private set
    var endWeek: Int = 0
        private set
    var startHour: Int = 0
        private set
    var endHour: Int = 0
        private set
    var startMinute: Int = 0
        private set
    var endMinute: Int = 0
        private set
    var startSecond: Int = 0
        private set
    var endSecond: Int = 0
        private set
    var showTypeTab: Boolean = false
    var showBottomButtons: Boolean = false
    /**
     * Pairs of a label and a picker type; Builder.build hands over an empty array and
     * resetSelected clears it again.
     */
    var combineTypes: Array<Pair<String, PickerTypeEnum>>


    init {
        // Runs the same derivation and clamp as a configured range, from Date(0) to a fixed end
        // instant, before the Date fields are assigned again below; updateEnd lifts the zero
        // selected year to the start year.
        this.updateStart(Date(0))
        this.updateEnd(Date(4102415999000L))

        this.startDate = Date(0)
        this.endDate = Date(4102415999000L)
        showTypeTab = true
        showBottomButtons = true
        combineTypes = arrayOf()
        timeIntervalMinute = 30
        pickerType = PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY
    }

    /**
     * Moves every selected field to its start value, restores the interval to 30 minutes and
     * clears combineTypes; configure then overrides the interval with its own argument.
     */
    fun resetSelected() {
        this.selectedYear = this.startYear
        this.selectedMonth = this.startMonth
        this.selectedDay = this.startDay
        this.selectedQuarter = this.startQuarter
        this.selectedWeek = this.startWeek
        this.selectedHour = this.startHour
        this.selectedMinute = this.startMinute
        this.selectedSecond = this.startSecond
        timeIntervalMinute = 30
        combineTypes = arrayOf()
    }

    fun buildResult(): SelectDateTimeResult {
        return SelectDateTimeResult(pickerType, this)
    }

    fun configure(start: Date,
                  end: Date,
                  pickTypeEnum: PickerTypeEnum,
                  timeIntervalMinute: Int = 30,
                  showTypeTab: Boolean = false,
                  showBottomButtons: Boolean = false) {
        this.updateStart(start)
        this.updateEnd(end)
        // Called after both update calls, so the selection always ends at the new start rather
        // than at the clamped old selection.
        resetSelected()
        this.timeIntervalMinute = timeIntervalMinute
        updatePickerType(pickTypeEnum)
        this.showTypeTab = showTypeTab
        this.showBottomButtons = showBottomButtons
    }

    fun updateStart(start: Date) {
        this.startDate = start
        val calendar = Calendar.getInstance()
        calendar.time = this.startDate
        startYear = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so the stored month runs 1 to 12.
        startMonth = calendar.get(Calendar.MONTH) + 1
        startDay = calendar.get(Calendar.DATE)
        // Quarter is the zero-based month divided by 3, plus 1: August (MONTH 7) gives 7 / 3 + 1 =
        // 3.
        startQuarter = calendar.get(Calendar.MONTH) / 3 + 1
        Log.d("PickerConfig", "开始季度" + startQuarter!!)
        // Uses the week number from WeekTimeUtils only when start is on or after the first day of
        // week 1 of its calendar year, as WeekTimeUtils computes that day.
        startWeek = if (WeekTimeUtils.getWeekStartOfYear(this.startYear, 1).time <= startDate.time)
            WeekTimeUtils.getWeekOfYear(this.startDate)
        else
            1//开始比当年第一周 第一天还早

        // HOUR_OF_DAY gives the 24-hour value, 0 to 23.
        startHour = calendar.get(Calendar.HOUR_OF_DAY)
        startMinute = calendar.get(Calendar.MINUTE)
        startSecond = calendar.get(Calendar.SECOND)
    }

    fun updateEnd(end: Date) {
        this.endDate = end
        val calendar = Calendar.getInstance()
        calendar.time = this.endDate
        endYear = calendar.get(Calendar.YEAR)
        endMonth = calendar.get(Calendar.MONTH) + 1
        endDay = calendar.get(Calendar.DATE)
        endQuarter = calendar.get(Calendar.MONTH) / 3 + 1
        // Unlike startWeek, endWeek is taken from WeekTimeUtils with no first-week check.
        endWeek = WeekTimeUtils.getWeekOfYear(this.endDate)
        endHour = calendar.get(Calendar.HOUR_OF_DAY)
        endMinute = calendar.get(Calendar.MINUTE)
        endSecond = calendar.get(Calendar.SECOND)

        // An out-of-range year goes to startYear, not to the nearest bound.
        if (this.selectedYear > endYear || this.selectedYear < startYear) {
            this.selectedYear = startYear
        }

        // Month, quarter and week are only checked when the selected year is endYear, and the
        // lower bound applies only if that year is also startYear. Any value out of bounds becomes
        // the start value: for a range from March 2020 to June 2021 with 2021-09 selected, the
        // month becomes 3.
        if (this.selectedYear == endYear) {
            if (this.selectedMonth > endMonth || (this.selectedYear == startYear && this.selectedMonth < startMonth)) {
                this.selectedMonth = startMonth
            }
            if (this.selectedQuarter > endQuarter || (this.selectedYear == startYear && this.selectedQuarter < startQuarter)) {
                this.selectedQuarter = startQuarter
            }
            if (this.selectedWeek > endWeek || (this.selectedYear == startYear && this.selectedWeek < startWeek)) {
                this.selectedWeek = startWeek
            }
        }

        // The day check applies only to the end month of endYear.
        if (this.selectedYear == endYear && this.selectedMonth == endMonth) {
            // For example, with the range ending on the 10th and day 25 selected in that month,
            // the day becomes startDay.
            if (this.selectedDay > endDay || (this.selectedYear == startYear && this.selectedMonth == startMonth && this.selectedDay < startDay)) {
                this.selectedDay = startDay
            }
        }
        // Hour, minute and second are clamped against the start and end times only on the start or
        // end date.
        val atStartDate = this.selectedYear == startYear && this.selectedMonth == startMonth && this.selectedDay == startDay
        val atEndDate = this.selectedYear == endYear && this.selectedMonth == endMonth && this.selectedDay == endDay
        if ((atEndDate && this.selectedHour > endHour) || (atStartDate && this.selectedHour < startHour)) {
            this.selectedHour = startHour
        }
        // Minute is checked only when the hour equals the bound hour, and second only when the
        // minute does too: with an end of 18:30 and 18:45 selected on the end date, the minute
        // becomes startMinute.
        if ((atEndDate && this.selectedHour == endHour && this.selectedMinute > endMinute) ||
                (atStartDate && this.selectedHour == startHour && this.selectedMinute < startMinute)) {
            this.selectedMinute = startMinute
        }
        if ((atEndDate && this.selectedHour == endHour && this.selectedMinute == endMinute && this.selectedSecond > endSecond) ||
                (atStartDate && this.selectedHour == startHour && this.selectedMinute == startMinute && this.selectedSecond < startSecond)) {
            this.selectedSecond = startSecond
        }
        Log.d("PickerConfig", "开始周" + startDate + "--" + endDate)
        Log.d("PickerConfig", "开始周" + startWeek + "--" + endWeek)

    }

    fun updatePickerType(typeEnum: PickerTypeEnum) {
        pickerType = typeEnum
    }

    /**
     * 建造者模式
     */
    class Builder {

        /**
         * Builder keeps plain copies of the values and does no checking; range derivation and
         * clamping happen only in build.
         */
        private var showTypeTab = false
        private var showBottomButtons = false
        private var selectedYear = 0
        private var selectedMonth = 0
        private var selectedDay = 0
        private var selectedQuarter = 0
        private var selectedWeek = 0
        private var selectedHour = 0
        private var selectedMinute = 0
        private var selectedSecond = 0

        /**
         * The default range matches PickerConfig's own init: Date(0) to the same fixed end
         * instant.
         */
        private var startDate: Date = Date(0)
        private var endDate: Date = Date(4102415999000L)

        private var pickerType: PickerTypeEnum = PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY
        private var timeIntervalMinute = 30
        private var combineTypes : Array<Pair<String,PickerTypeEnum>> = arrayOf()
        fun setEndDate(date: Date): Builder {
            this.endDate = date
            return this
        }

        fun setShowTypeTab(showTypeTab: Boolean): Builder {
            this.showTypeTab = showTypeTab
            return this
        }

        fun setStartDate(date: Date): Builder {
            this.startDate = date
            return this
        }

        fun setSelectedMonth(selectedMonth: Int): Builder {
            this.selectedMonth = selectedMonth
            return this
        }

        fun setSelectedSecond(selectedSecond: Int): Builder {
            this.selectedSecond = selectedSecond
            return this
        }

        fun setSelectedYear(selectedYear: Int): Builder {
            this.selectedYear = selectedYear
            return this
        }

        fun setPickerType(pickTypeEnum: PickerTypeEnum): Builder {
            pickerType = pickTypeEnum
            return this
        }

        fun setSelectedHour(selectedHour: Int): Builder {
            this.selectedHour = selectedHour
            return this
        }

        fun setSelectedMinute(selectedMinute: Int): Builder {
            this.selectedMinute = selectedMinute
            return this
        }

        fun setShowBottomButtons(showBottomButtons: Boolean): Builder {
            this.showBottomButtons = showBottomButtons
            return this
        }

        /**
         * Splits one Date into year, month (converted to 1-based), day, hour, minute and second
         * through the default-zone calendar; quarter and week are not set here.
         */
        fun setSelectedDateTime(date: Date): Builder {
            val calendar = GregorianCalendar.getInstance()
            calendar.time = date
            setSelectedYear(calendar.get(Calendar.YEAR))
            setSelectedMonth(calendar.get(Calendar.MONTH) + 1)
            setSelectedDay(calendar.get(Calendar.DAY_OF_MONTH))
            setSelectedHour(calendar.get(Calendar.HOUR_OF_DAY))
            setSelectedMinute(calendar.get(Calendar.MINUTE))
            setSelectedSecond(calendar.get(Calendar.SECOND))
            return this
        }

        fun setSelectedDay(selectedDay: Int): Builder {
            this.selectedDay = selectedDay
            return this
        }

        /**
         * Raw values are copied first, then updateStart and updateEnd derive the range fields and
         * clamp the copied selection; swapping those two calls would clamp against the start
         * fields left over from init.
         */
        fun build(): PickerConfig {
            val config = PickerConfig()
            config.startDate = this.startDate
            config.endDate = this.endDate

            config.showTypeTab = this.showTypeTab
            config.pickerType = this.pickerType
            config.showBottomButtons = this.showBottomButtons

            config.selectedYear = this.selectedYear
            config.selectedMonth = this.selectedMonth
            config.selectedDay = this.selectedDay

            config.selectedQuarter = this.selectedQuarter
            config.selectedWeek = selectedWeek
            config.selectedHour = this.selectedHour

            config.selectedMinute = this.selectedMinute
            config.selectedSecond = selectedSecond
            config.timeIntervalMinute = this.timeIntervalMinute
            config.combineTypes = this.combineTypes

            config.updateStart(config.startDate)
            config.updateEnd(config.endDate)

            return config
        }
    }
}
