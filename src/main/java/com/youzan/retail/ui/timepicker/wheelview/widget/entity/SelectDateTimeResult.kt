/*
 * Turns the values the user has picked in a PickerConfig into a concrete start and end Date, plus
 * a display label, according to the picker type. Everything is computed once in init, so startDate
 * and endDate are fixed for the object's life and can only be set there. getDisplayText reads the
 * same config fields again, and for weeks it also reads the dates init produced. If no config is
 * given, the shared default config from PickerConfigCenter is used instead.
 */
package com.youzan.retail.ui.timepicker.wheelview.widget.entity

import com.youzan.retail.ui.timepicker.config.PickerConfig
import com.youzan.retail.ui.timepicker.config.PickerConfigCenter
import com.youzan.retail.ui.timepicker.wheelview.utils.QuarterWeekTimeUtils
import com.youzan.retail.ui.timepicker.wheelview.utils.WeekTimeUtils
import com.youzan.wantui.timepicker.wheelview.widget.enums.PickerTypeEnum
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

data class SelectDateTimeResult(private val pickerTypeEnum: PickerTypeEnum, private var pickerConfig: PickerConfig?) {

    /**
     * Starts as the default config and is replaced in init only when pickerConfig is non-null;
     * every later read goes through this field, not pickerConfig.
     */
    private var config: PickerConfig = PickerConfigCenter.defaultConfig
    var startDate: Date? = null
        private set
    var endDate: Date? = null
        private set

    init {
        pickerConfig?.let {
            this.config = it
        }
        when (pickerTypeEnum) {
            PickerTypeEnum.SELECT_TYPE_HOUR_MINUTE_SECOND -> {
                // Calendar months are zero-based, hence selectedMonth - 1 here and in every
                // branch; this type yields a single instant, so start and end are equal.
                val gc = GregorianCalendar(config.selectedYear, config.selectedMonth - 1, config.selectedDay,
                        config.selectedHour, config.selectedMinute, config.selectedSecond)
                startDate = gc.time
                endDate = gc.time
            }
            PickerTypeEnum.SELECT_TYPE_HOUR_MINUTE -> {
                // Covers the whole selected minute: second 0 as the start, then second 59 as the
                // end.
                val gc1 = GregorianCalendar(config.selectedYear, config.selectedMonth - 1, config.selectedDay,
                        config.selectedHour, config.selectedMinute, 0)
                startDate = gc1.time
                gc1.set(config.selectedYear, config.selectedMonth - 1, config.selectedDay,
                        config.selectedHour, config.selectedMinute, 59)
                endDate = gc1.time
            }
            PickerTypeEnum.SELECT_TYPE_YEARMONTH_INTERVAL -> {
                val startHour = config.selectedHour
                val startMinute = config.selectedMinute
                // The end is the start plus timeIntervalMinute, with whole hours carried; e.g.
                // 09:45 with a 30-minute interval gives endMinute 75, so endHour 10 and endMinute
                // 15, and the end is 10:15:59.
                var endMinute = config.selectedMinute + config.timeIntervalMinute
                val endHour = if (endMinute > 60) startHour + endMinute / 60 else startHour
                endMinute = if (endMinute > 60) endMinute % 60 else endMinute
                val gc = GregorianCalendar(config.selectedYear, config.selectedMonth - 1, config.selectedDay,
                        startHour, startMinute, 0)
                startDate = gc.time
                gc.set(config.selectedYear, config.selectedMonth - 1, config.selectedDay,
                        endHour, endMinute, 59)
                endDate = gc.time
            }
            PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY -> {
                // The three-argument constructor leaves the time at 00:00:00, so the range is the
                // full day up to 23:59:59.
                val gc = GregorianCalendar(config.selectedYear, config.selectedMonth - 1, config.selectedDay)
                startDate = gc.time
                gc.set(config.selectedYear, config.selectedMonth - 1, config.selectedDay, 23, 59, 59)
                endDate = gc.time
            }
            PickerTypeEnum.SELECT_TYPE_YEAR_MONTH -> {
                // Month and quarter bounds come from QuarterWeekTimeUtils, which is passed the
                // zero-based month.
                startDate = QuarterWeekTimeUtils.getMonthStart(config.selectedYear, config.selectedMonth - 1)
                endDate = QuarterWeekTimeUtils.getMonthEnd(config.selectedYear, config.selectedMonth - 1)
            }
            PickerTypeEnum.SELECT_TYPE_YEAR_WEEK -> {
                // The range runs from getWeekStart through 23:59:59 of the sixth day after it.
                startDate = WeekTimeUtils.getWeekStart(config.selectedYear, config.selectedWeek)
                // Calendar.add rolls over month and year ends, so a week that starts late in one
                // month ends correctly in the next.
                val gc = GregorianCalendar()
                gc.time = startDate
                gc.add(Calendar.DAY_OF_MONTH, 6)
                gc.set(Calendar.HOUR_OF_DAY, 23)
                gc.set(Calendar.MINUTE, 59)
                gc.set(Calendar.SECOND, 59)
                endDate = gc.time
            }
            PickerTypeEnum.SELECT_TYPE_YEAR_QUARTER -> {
                startDate = QuarterWeekTimeUtils.getQuarterStart(config.selectedYear, config.selectedQuarter)
                endDate = QuarterWeekTimeUtils.getQuarterEnd(config.selectedYear, config.selectedQuarter)
            }
            PickerTypeEnum.SELECT_TYPE_MONTH_DAY -> {
                // The whole chosen day, in the selected year.
                val gc = GregorianCalendar(config.selectedYear, config.selectedMonth - 1, config.selectedDay)
                startDate = gc.time
                gc.set(config.selectedYear, config.selectedMonth - 1, config.selectedDay, 23, 59, 59)
                endDate = gc.time
            }
            PickerTypeEnum.SELECT_TYPE_MINUTE_SECOND -> {
                // As with hour-minute-second, the result is one instant; the date parts still come
                // from the config.
                val gc = GregorianCalendar(config.selectedYear, config.selectedMonth - 1, config.selectedDay,
                        config.selectedHour, config.selectedMinute, config.selectedSecond)
                startDate = gc.time
                endDate = gc.time
            }
        }
    }

    /**
     * 选择的日期时间段的文本描述
     */
    fun getDisplayText(): String {
        // Most branches format config fields directly and unpadded; only the week branch reads the
        // computed dates.
        return when (pickerTypeEnum) {
            PickerTypeEnum.SELECT_TYPE_HOUR_MINUTE_SECOND -> {
                "${config.selectedHour}时${config.selectedMinute}分${config.selectedSecond}秒"
            }
            PickerTypeEnum.SELECT_TYPE_HOUR_MINUTE -> {
                "${config.selectedHour}时${config.selectedMinute}分"
            }
            PickerTypeEnum.SELECT_TYPE_YEARMONTH_INTERVAL -> {
                val startHour = config.selectedHour
                val startMinute = config.selectedMinute
                var endMinute = config.selectedMinute + config.timeIntervalMinute
                // The label uses zero-padded times; e.g. 9:45 with a 30-minute interval reads
                // "09:45-10:15" after the date.
                val endHour = if (endMinute >= 60) startHour + endMinute / 60 else startHour
                endMinute = if (endMinute >= 60) endMinute % 60 else endMinute
                "${config.selectedYear}年${config.selectedMonth}月${config.selectedDay}日 " +
                        "${String.format("%02d", startHour)}:${String.format("%02d", startMinute)}" +
                        "-${String.format("%02d", endHour)}:${String.format("%02d", endMinute)}"
            }
            PickerTypeEnum.SELECT_TYPE_YEAR_MONTH_DAY -> {
                "${config.selectedYear}年${config.selectedMonth}月${config.selectedDay}日"
            }
            PickerTypeEnum.SELECT_TYPE_YEAR_MONTH -> {
                "${config.selectedYear}年${config.selectedMonth}月"
            }
            PickerTypeEnum.SELECT_TYPE_YEAR_WEEK -> {
                // Month and day come from the startDate and endDate set in init, with 1 added
                // because Calendar months are zero-based; e.g. week 3 from day 15 to day 21 of
                // month 1 gives "第3周(1月15日-1月21日)" after the year.
                val gc = GregorianCalendar()
                gc.time = startDate
                val startMonth = gc.get(Calendar.MONTH) + 1
                val startDay = gc.get(Calendar.DAY_OF_MONTH)
                gc.time = endDate
                val endMonth = gc.get(Calendar.MONTH) + 1
                val endDay = gc.get(Calendar.DAY_OF_MONTH)
                "${config.selectedYear}年第${config.selectedWeek}周($startMonth" +
                        "月$startDay" + "日-$endMonth" + "月$endDay" + "日)"
            }
            PickerTypeEnum.SELECT_TYPE_YEAR_QUARTER -> {
                "${config.selectedYear}年${config.selectedQuarter}季度"
            }
            PickerTypeEnum.SELECT_TYPE_MONTH_DAY -> {
                "${config.selectedMonth}月${config.selectedDay}日"
            }
            PickerTypeEnum.SELECT_TYPE_MINUTE_SECOND -> {
                "${config.selectedMinute}分${config.selectedSecond}秒"
            }
        }
    }
}
