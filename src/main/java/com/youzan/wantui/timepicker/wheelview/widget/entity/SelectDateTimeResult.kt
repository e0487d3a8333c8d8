/*
 * Turns a picker type and the selected fields of a picker configuration into a time range and a
 * display string. The constructor chooses a branch by type and fixes startDate and endDate once,
 * using calendar helpers for week, month and quarter bounds, and the getters only return them.
 * getDisplayText reads the configuration again at call time and fills a string resource, reusing
 * the stored dates only for weeks. Equality and hashing use the type and the passed-in
 * configuration, not the computed dates.
 */
package com.youzan.wantui.timepicker.wheelview.widget.entity

import com.youzan.wantui.R
import com.youzan.wantui.timepicker.config.PickerConfig
import com.youzan.wantui.timepicker.config.PickerConfigCenter
import com.youzan.wantui.timepicker.wheelview.utils.QuarterWeekTimeUtils
import com.youzan.wantui.timepicker.wheelview.utils.WeekTimeUtils
import com.youzan.wantui.timepicker.wheelview.widget.enums.PickerTypeEnum
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * When pickerConfig is null, the shared default configuration drives both the dates and the text,
 * but equals and hashCode still see null.
 */
class SelectDateTimeResult(private val pickerTypeEnum: PickerTypeEnum, private val pickerConfig: PickerConfig?) {

    private var startDate: Date? = null
    private var endDate: Date? = null

    private var config: PickerConfig = PickerConfigCenter.defaultConfig

    init {
        if (pickerConfig != null) {
            config = pickerConfig
        }

        // Config months are 1-based and Calendar months are 0-based, hence every selectedMonth -
        // 1; for example, selectedMonth 3 becomes 2, which is March.
        when (pickerTypeEnum) {
            PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY, PickerTypeEnum.SELECT_TYPE_MONTH_DAY -> {
                // The date constructor sets the clock to midnight with zero milliseconds. The set
                // call keeps the date and moves only the clock to 23:59:59, so the range covers
                // the whole selected day.
                val calendar = GregorianCalendar(config.selectedYear, config.selectedMonth - 1, config.selectedDay)
                startDate = calendar.time
                calendar.set(config.selectedYear, config.selectedMonth - 1, config.selectedDay, 23, 59, 59)
                endDate = calendar.time
            }
            PickerTypeEnum.SELECT_TYPE_YEAR_WEEK -> {
                startDate = WeekTimeUtils.getWeekStartOfYear(config.selectedYear, config.selectedWeek)
                // Starts as a copy of the week start, then adds six days and sets the clock to
                // 23:59:59.000, so a week starting on the 1st ends on the 7th.
                val weekEnd = GregorianCalendar()
                weekEnd.time = startDate
                weekEnd.add(Calendar.DATE, 6)
                weekEnd.set(Calendar.HOUR_OF_DAY, 23)
                weekEnd.set(Calendar.MINUTE, 59)
                weekEnd.set(Calendar.SECOND, 59)
                weekEnd.set(Calendar.MILLISECOND, 0)
                endDate = weekEnd.time
            }
            PickerTypeEnum.SELECT_TYPE_YEAR_MONTH -> {
                startDate = QuarterWeekTimeUtils.getMonthStart(config.selectedYear, config.selectedMonth - 1)
                endDate = QuarterWeekTimeUtils.getMonthEnd(config.selectedYear, config.selectedMonth - 1)
            }
            PickerTypeEnum.SELECT_TYPE_YEAR_QUARTER -> {
                startDate = QuarterWeekTimeUtils.getQuarterStart(config.selectedYear, config.selectedQuarter)
                endDate = QuarterWeekTimeUtils.getQuarterEnd(config.selectedYear, config.selectedQuarter)
            }
            PickerTypeEnum.SELECT_TYPE_HOUR_MINUTE_SECOND, PickerTypeEnum.SELECT_TYPE_MINUTE_SECOND -> {
                // Start and end are the same instant, because a second is the finest unit here;
                // the date fields still come from the configuration.
                val calendar = GregorianCalendar(config.selectedYear, config.selectedMonth - 1, config.selectedDay,
                        config.selectedHour, config.selectedMinute, config.selectedSecond)
                startDate = calendar.time
                endDate = calendar.time
            }
            PickerTypeEnum.SELECT_TYPE_HOUR_MINUTE -> {
                // Spans the selected minute from second 0 to 59, so 10:15 gives 10:15:00 to
                // 10:15:59.
                startDate = GregorianCalendar(config.selectedYear, config.selectedMonth - 1, config.selectedDay,
                        config.selectedHour, config.selectedMinute, 0).time
                endDate = GregorianCalendar(config.selectedYear, config.selectedMonth - 1, config.selectedDay,
                        config.selectedHour, config.selectedMinute, 59).time
            }
            PickerTypeEnum.SELECT_TYPE_YEARMONTH_INTERVAL -> {
                var startHour = config.selectedHour
                var startMinute = config.selectedMinute
                // End of the interval: start time plus the configured interval, carrying minutes into hours
                var endHour = config.selectedHour
                var endMinute = config.selectedMinute + config.timeIntervalMinute
                if (endMinute > 60) {
                    endHour += endMinute / 60
                    endMinute %= 60
                }
                startDate = GregorianCalendar(config.selectedYear, config.selectedMonth - 1, config.selectedDay,
                        startHour, startMinute, 0).time
                // GregorianCalendar is lenient by default, so an end hour past 23 rolls into the
                // next day: 23:50 plus 20 minutes carries to hour 24 and minute 10, which becomes
                // 00:10:59 on the following day.
                endDate = GregorianCalendar(config.selectedYear, config.selectedMonth - 1, config.selectedDay,
                        endHour, endMinute, 59).time
            }
        }
    }

    fun getStartDate(): Date? {
        return startDate
    }

    fun getEndDate(): Date? {
        return endDate
    }

    fun getDisplayText(): String {
        // Each branch fills a string resource. When the config has no application, the pattern is
        // empty, so String.format returns an empty string and ignores the extra arguments.
        val result: String? = when (pickerTypeEnum) {
            PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY ->
                String.format(config.application?.getString(R.string.yzwidget_time_picker_year_month_day)
                        ?: "", config.selectedYear, config.selectedMonth, config.selectedDay)
            // Month and day for both ends come from the dates fixed in the constructor, so the
            // text matches getStartDate and getEndDate; the + 1 undoes the 0-based Calendar.MONTH.
            PickerTypeEnum.SELECT_TYPE_YEAR_WEEK -> {
                val calendar = GregorianCalendar()
                calendar.time = startDate
                val startMonth = calendar.get(Calendar.MONTH) + 1
                val startDay = calendar.get(Calendar.DATE)

                calendar.time = endDate
                val endMonth = calendar.get(Calendar.MONTH) + 1
                val endDay = calendar.get(Calendar.DATE)

                String.format(config.application?.getString(R.string.yzwidget_time_picker_year_week)
                        ?: "", config.selectedYear, config.selectedWeek, startMonth, startDay, endMonth, endDay)
            }
            PickerTypeEnum.SELECT_TYPE_MONTH_DAY ->
                String.format(config.application?.getString(R.string.yzwidget_time_picker_month_day)
                        ?: "", config.selectedMonth, config.selectedDay)
            PickerTypeEnum.SELECT_TYPE_YEAR_MONTH ->
                String.format(config.application?.getString(R.string.yzwidget_time_picker_year_month)
                        ?: "", config.selectedYear, config.selectedMonth)
            PickerTypeEnum.SELECT_TYPE_YEAR_QUARTER ->
                String.format(config.application?.getString(R.string.yzwidget_time_picker_year_quarter)
                        ?: "", config.selectedYear, config.selectedQuarter)
            PickerTypeEnum.SELECT_TYPE_HOUR_MINUTE_SECOND ->
                String.format(config.application?.getString(R.string.yzwidget_time_picker_hour_minute_second)
                        ?: "", config.selectedHour, config.selectedMinute, config.selectedSecond)
            PickerTypeEnum.SELECT_TYPE_MINUTE_SECOND ->
                String.format(config.application?.getString(R.string.yzwidget_time_picker_minute_second)
                        ?: "", config.selectedMinute, config.selectedSecond)
            PickerTypeEnum.SELECT_TYPE_HOUR_MINUTE ->
                String.format(config.application?.getString(R.string.yzwidget_time_picker_hour_minute)
                        ?: "", config.selectedHour, config.selectedMinute)
            PickerTypeEnum.SELECT_TYPE_YEARMONTH_INTERVAL -> {
                var startHour = config.selectedHour
                var startMinute = config.selectedMinute
                var endHour = config.selectedHour
                // Adds the interval and carries whole hours out of the minutes, then pads each
                // clock field to two digits: 9:05 with a 30-minute interval gives 09, 05, 09 and
                // 35.
                var endMinute = config.selectedMinute + config.timeIntervalMinute
                if (endMinute >= 60) {
                    endHour += endMinute / 60
                    endMinute %= 60
                }
                String.format(config.application?.getString(R.string.yzwidget_time_picker_yearmonth_interval)
                        ?: "", config.selectedYear, config.selectedMonth, config.selectedDay, String.format("%02d", startHour),
                        String.format("%02d", startMinute), String.format("%02d", endHour), String.format("%02d", endMinute))
            }
        }

        return result ?: ""
    }

    /**
     * Stored dates are not compared, so two results of the same type that were both built with a
     * null configuration are equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else if (other !is SelectDateTimeResult) false
        else other.pickerTypeEnum == pickerTypeEnum && other.pickerConfig == pickerConfig
    }

    /**
     * Combines the same two fields that equals compares, so equal results hash alike, and a null
     * configuration counts as 0.
     */
    override fun hashCode(): Int {
        return pickerTypeEnum.hashCode() * 31 + (pickerConfig?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "SelectDateTimeResult(pickerTypeEnum=$pickerTypeEnum, pickerConfig=$pickerConfig)"
    }
}
