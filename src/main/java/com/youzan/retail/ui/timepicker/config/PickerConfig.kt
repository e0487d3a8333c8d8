/*
 * Holds a date-time picker's allowed range and its current selection. setStartDate and setEndDate
 * split a Date into year, month, day, quarter, week, hour, minute and second fields, and
 * setEndDate then moves the selected fields back to the start whenever they fall outside the
 * range. The start fields must be set before setEndDate runs, and init, build() and configure()
 * all call setStartDate first. Instances come from the companion Builder, whose with* calls store
 * values in the companion itself, so those values carry over to every later build(). configure()
 * re-ranges an existing instance and moves the selection to the start.
 */
package com.youzan.retail.ui.timepicker.config

import android.util.Log
import com.youzan.retail.ui.timepicker.wheelview.utils.WeekTimeUtils
import com.youzan.retail.ui.timepicker.wheelview.widget.entity.SelectDateTimeResult
import com.youzan.wantui.timepicker.wheelview.widget.enums.PickerTypeEnum
import java.io.Serializable
import java.util.Calendar
import java.util.Date

/**
 * Because it implements Serializable, the Date range and the enum are written along with the Int
 * fields; the private constructor leaves Builder.build() as the way to get an instance from
 * outside the class.
 */
class PickerConfig private constructor() : Serializable {

    var startYear = 0
        private set

    var endYear = 0
        private set

    /**
     * Months are 1-based here, January being 1, because setStartDate adds 1 to Calendar.MONTH.
     */
    var startMonth = 0
        private set

    var endMonth = 0
        private set

    var startDay = 0
        private set

    var endDay = 0
        private set

    /**
     * The selected fields can be set freely, but the next setEndDate call overwrites them with the
     * start values if they lie outside the range.
     */
    var selectedYear = 0

    var selectedMonth = 0

    var selectedDay = 0

    /**
     * Quarters run from 1 to 4.
     */
    var startQuarter = 0
        private set

    var endQuarter = 0
        private set

    /**
     * Taken from WeekTimeUtils, or pinned to 1 when the start date lies before the week-1 start of
     * its year.
     */
    var startWeek = 0
        private set

    var endWeek = 0
        private set

    var selectedQuarter: Int = 0

    var selectedWeek: Int = 0

    var startHour = 0
        private set

    var endHour = 0
        private set

    var startMinute = 0
        private set

    var endMinute = 0
        private set

    var startSecond = 0
        private set

    var endSecond = 0
        private set

    var selectedHour = 0

    var selectedMinute = 0

    var selectedSecond = 0

    /**
     * Stays in step with the split start fields only when it is changed through setStartDate.
     */
    private var startDate = Date(0)

    private var endDate = Date(4102415999000)

    var showTypeTab = true

    var showBottomButtons = true

    /**
     * eg: 使用的30分钟为粒度刷新的
     */
    var timeIntervalMinute = 30

    var pickerType = PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY

    /**
     * Each read builds a new result object from the current picker type and this config.
     */
    val selectResult: SelectDateTimeResult
        get() = SelectDateTimeResult(pickerType, this)

    /**
     * Property initializers run before this, so the selected fields are still 0, and setEndDate
     * moves them all to the start values.
     */
    init {
        setStartDate(Date(0))
        setEndDate(Date(4102415999000))
    }

    //选择器设置为首次的时间
    fun resetSelectedToStart() {
        this.selectedYear = this.startYear
        this.selectedMonth = this.startMonth
        this.selectedDay = this.startDay
        this.selectedQuarter = this.startQuarter
        this.selectedWeek = this.startWeek
        this.selectedHour = this.startHour
        this.selectedMinute = this.startMinute
        this.selectedSecond = this.startSecond
        // configure() depends on this reset running before it assigns its own interval.
        this.timeIntervalMinute = 30
    }

    fun applyPickerType(typeEnum: PickerTypeEnum) {
        this.pickerType = typeEnum
    }

    fun setStartDate(start: Date) {
        this.startDate = start
        val startCal = Calendar.getInstance()
        startCal.time = this.startDate
        this.startYear = startCal.get(Calendar.YEAR)
        this.startMonth = startCal.get(Calendar.MONTH) + 1
        this.startDay = startCal.get(Calendar.DAY_OF_MONTH)
        // Calendar.MONTH is 0-based; for August it is 7, so 7 / 3 + 1 gives quarter 3.
        this.startQuarter = startCal.get(Calendar.MONTH) / 3 + 1
        Log.d("PickerConfig", "开始季度" + this.startQuarter)
        // Uses the device's default time zone, through Calendar.getInstance, for every split
        // field.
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

    fun setEndDate(end: Date) {
        this.endDate = end
        val endCal = Calendar.getInstance()
        endCal.time = this.endDate
        this.endYear = endCal.get(Calendar.YEAR)
        this.endMonth = endCal.get(Calendar.MONTH) + 1
        this.endDay = endCal.get(Calendar.DAY_OF_MONTH)
        this.endQuarter = endCal.get(Calendar.MONTH) / 3 + 1
        // Unlike the start week, this has no week-1 guard.
        this.endWeek = WeekTimeUtils.getWeekOfYear(this.endDate)
        this.endHour = endCal.get(Calendar.HOUR_OF_DAY)
        this.endMinute = endCal.get(Calendar.MINUTE)
        this.endSecond = endCal.get(Calendar.SECOND)
        // The selected date and time are checked as a whole against the start and end, and all of
        // those fields reset to the start when out of range. Quarter and week are checked together
        // with the year. Start fields must already be set before this runs.
        val selectedKey = dateKey(selectedYear, selectedMonth, selectedDay, selectedHour,
                selectedMinute, selectedSecond)
        // Whole date-time values are compared, so a selected 2024-01-31 stays valid for the range
        // 2023-12-15 to 2024-02-10, even though its day 31 is larger than the end day 10.
        if (selectedKey > dateKey(endYear, endMonth, endDay, endHour, endMinute, endSecond) ||
                selectedKey < dateKey(startYear, startMonth, startDay, startHour, startMinute,
                        startSecond)) {
            this.selectedYear = this.startYear
            this.selectedMonth = this.startMonth
            this.selectedDay = this.startDay
            this.selectedHour = this.startHour
            this.selectedMinute = this.startMinute
            this.selectedSecond = this.startSecond
        }
        // The key packs year and quarter as year * 10 + quarter; 2024 Q3 gives 20243. It uses
        // selectedYear after any reset above.
        val selectedQuarterKey = this.selectedYear * 10 + this.selectedQuarter
        if (selectedQuarterKey > this.endYear * 10 + this.endQuarter ||
                selectedQuarterKey < this.startYear * 10 + startQuarter) {
            this.selectedQuarter = this.startQuarter
        }
        // Weeks stay below 100, so year * 100 + week orders correctly; week 5 of 2024 gives
        // 202405.
        val selectedWeekKey = this.selectedYear * 100 + this.selectedWeek
        if (selectedWeekKey > this.endYear * 100 + this.endWeek ||
                selectedWeekKey < this.startYear * 100 + startWeek) {
            this.selectedWeek = this.startWeek
        }
        Log.d("PickerConfig", "开始周" + this.startDate + "--" + this.endDate)
        Log.d("PickerConfig", "开始周" + this.startWeek + "--" + this.endWeek)
    }

    private fun dateKey(year: Int, month: Int, day: Int, hour: Int, minute: Int,
                        second: Int): Long {
        // Each field takes two decimal digits: 2024-03-05 14:07:09 gives 20240305140709. This is
        // too large for an Int, so the arithmetic is done in Long.
        return ((((year.toLong() * 100 + month) * 100 + day) * 100 + hour) * 100 + minute) *
                100 + second
    }

    /**
     * Its state sits in the companion, so values set through with* persist and are shared by every
     * build() that follows.
     */
    companion object Builder {

        private var startDate: Date = Date(0)
        private var endDate: Date = Date(4102415999000)
        private var pickerType = PickerTypeEnum
                .SELECT_TYPE_YEAR_MONTH_DAY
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
        private var timeIntervalMinute = 30

        fun withEndDate(date: Date): Builder {
            Builder.endDate = date
            return this
        }

        fun withStartDate(date: Date): Builder {
            Builder.startDate = date
            return this
        }

        fun withPickerType(pickTypeEnum: PickerTypeEnum): Builder {
            Builder.pickerType = pickTypeEnum
            return this
        }

        fun withShowTypeTab(showTypeTab: Boolean): Builder {
            Builder.showTypeTab = showTypeTab
            return this
        }

        fun withShowBottomButtons(showBottomButtons: Boolean): Builder {
            Builder.showBottomButtons = showBottomButtons
            return this
        }

        /**
         * The selected fields in the builder have no setters and stay 0, so setEndDate moves them
         * to the start: key 0 is below any start key, and quarter key 0 and week key 0 are below
         * any start key too.
         */
        fun build(): PickerConfig {
            val config = PickerConfig()
            config.startDate = startDate
            config.endDate = endDate
            config.showTypeTab = showTypeTab
            config.pickerType = pickerType
            config.showBottomButtons = showBottomButtons
            config.selectedYear = selectedYear
            config.selectedMonth = selectedMonth
            config.selectedDay = selectedDay
            config.selectedHour = selectedHour
            config.selectedMinute = selectedMinute
            config.selectedSecond = selectedSecond
            config.selectedQuarter = selectedQuarter
            config.selectedWeek = selectedWeek
            config.timeIntervalMinute = timeIntervalMinute
            // Recomputes all split start and end fields from the dates assigned above; start must
            // come before end.
            config.setStartDate(config.startDate)
            config.setEndDate(config.endDate)
            return config
        }
    }

    /**
     * Start is set before end, and then the selection is moved to the start unconditionally, so
     * earlier selected values are never kept.
     */
    fun configure(
            start: Date, end: Date, pickTypeEnum: PickerTypeEnum,
                  timeIntervalMinute: Int = 30, showTypeTab: Boolean = false,
                  showBottomButtons: Boolean = false) {

        this.setStartDate(start)
        this.setEndDate(end)

        this.resetSelectedToStart()

        this.timeIntervalMinute = timeIntervalMinute
        applyPickerType(pickTypeEnum)

        this.showTypeTab = showTypeTab
        this.showBottomButtons = showBottomButtons
    }

}
