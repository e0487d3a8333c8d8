/*
 * Wheel of hour:minute times for the selected day, spaced timeIntervalMinute apart.
 * updateIntervals takes the day's start and end instants from configCenter, steps between them in
 * milliseconds and turns each step into a TimeIntervalEntity holding its hour and minute. setTime
 * and taps (selectItemAt to onIntervalSelected) both write selectedHour and selectedMinute into
 * configCenter. setTime then moves to the first row with that hour and minute, while a tap
 * rebuilds the rows. The overridden setData throws, so rows change only through updateIntervals.
 */
package com.youzan.wantui.timepicker.wheelview.widget.view

import android.content.Context
import android.util.AttributeSet

import com.youzan.wantui.timepicker.config.PickerConfig
import com.youzan.wantui.timepicker.config.PickerConfigCenter
import com.youzan.wantui.timepicker.wheelview.base.WheelView
import com.youzan.wantui.timepicker.wheelview.widget.entity.TimeIntervalEntity

class TimeIntervalWheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    pickerConfig: PickerConfig? = null)
    :
    WheelView<Any?>(context, attrs, defStyleAttr) {

    var configCenter: PickerConfig = PickerConfigCenter.defaultConfig

    init {
        // The passed config must be in place before updateIntervals reads the dates and interval
        // from it.
        pickerConfig?.let {
            this.configCenter = it
        }
        updateIntervals()
        setTime(configCenter.selectedHour, configCenter.selectedMinute, false)
    }

    private fun selectTime(hour: Int, minute: Int, smoothScroll: Boolean = false, duration: Int = 0) {
        setSelectedItemPosition(indexOfTime(hour, minute), smoothScroll, duration)
    }

    private val endIntervalMinute: Int
        get() = configCenter.startHour * 60 + configCenter.startMinute

    private val startIntervalMinute: Int
        get() = configCenter.startHour * 60 + configCenter.startMinute

    override fun selectItemAt(item: Any?, position: Int) {
        onIntervalSelected(item as TimeIntervalEntity, position)
    }

    override fun setData(dataList: MutableList<*>?) {
        throw UnsupportedOperationException("You can not invoke setData method in ${TimeIntervalWheelView::class.java.simpleName}.")
    }

    /**
     * The first matching branch wins. A day that is both the start and the end day runs from
     * startHour:startMinute to endHour:endMinute. The start day alone runs from the start time to
     * 23:59:59, and the end day alone from 00:00:00 to the end time. Any other day covers the
     * whole day. The selection is not adjusted here.
     */
    fun updateIntervals() {
        val timeIntervalList = java.util.ArrayList<TimeIntervalEntity>()
        var startTime: Long
        var endTime: Long
        var calendar = java.util.Calendar.getInstance()
        when {
            configCenter.selectedYear == configCenter.startYear && configCenter.selectedYear == configCenter.endYear
                    && configCenter.selectedMonth == configCenter.endMonth && configCenter.selectedMonth == configCenter.startMonth
                    && configCenter.selectedDay == configCenter.startDay && configCenter.selectedDay == configCenter.endDay -> {
                // Calendar months count from 0, so the config's month is reduced by 1. End times
                // use second 59 so that the end minute itself is included.
                calendar.set(configCenter.selectedYear, configCenter.selectedMonth - 1, configCenter.selectedDay,
                    configCenter.startHour, configCenter.startMinute, 0)
                startTime = calendar.timeInMillis
                calendar.set(configCenter.selectedYear, configCenter.selectedMonth - 1, configCenter.selectedDay,
                    configCenter.endHour, configCenter.endMinute, 59)
                endTime = calendar.timeInMillis
            }
            configCenter.selectedYear == configCenter.startYear && configCenter.selectedMonth == configCenter.startMonth
                    && configCenter.selectedDay == configCenter.startDay -> {
                calendar.set(configCenter.selectedYear, configCenter.selectedMonth - 1, configCenter.selectedDay,
                    configCenter.startHour, configCenter.startMinute, 0)
                startTime = calendar.timeInMillis
                calendar.set(configCenter.selectedYear, configCenter.selectedMonth - 1, configCenter.selectedDay, 23, 59, 59)
                endTime = calendar.timeInMillis
            }
            configCenter.selectedYear == configCenter.endYear && configCenter.selectedMonth == configCenter.endMonth
                    && configCenter.selectedDay == configCenter.endDay -> {
                calendar.set(configCenter.selectedYear, configCenter.selectedMonth - 1, configCenter.selectedDay, 0, 0, 0)
                startTime = calendar.timeInMillis
                calendar.set(configCenter.selectedYear, configCenter.selectedMonth - 1, configCenter.selectedDay,
                    configCenter.endHour, configCenter.endMinute, 59)
                endTime = calendar.timeInMillis
            }
            else -> {
                calendar.set(configCenter.selectedYear, configCenter.selectedMonth - 1, configCenter.selectedDay, 0, 0, 0)
                startTime = calendar.timeInMillis
                calendar.set(configCenter.selectedYear, configCenter.selectedMonth - 1, configCenter.selectedDay, 23, 59, 59)
                endTime = calendar.timeInMillis
            }
        }

        // one entry per interval; the interval is configured in minutes
        val progression = startTime..endTime step configCenter.timeIntervalMinute.toLong() * 60 * 1000
        // The step must be positive, so a timeIntervalMinute of 0 or less makes the progression
        // throw IllegalArgumentException. progression.last is the last step not past endTime: a
        // start of 09:00, an end of 10:45:59 and an interval of 30 give 09:00, 09:30, 10:00 and
        // 10:30.
        var i = progression.first
        while ((i <= progression.last)) {
            // Each step is read back through the default-zone calendar, so only its hour and
            // minute reach the entry.
            calendar.timeInMillis = i
            val currentHour = calendar.get(java.util.Calendar.HOUR_OF_DAY)
            val currentMinute = calendar.get(java.util.Calendar.MINUTE)
            timeIntervalList.add(TimeIntervalEntity(currentHour, currentMinute, configCenter))
            i += progression.step

        }

        super.setData(timeIntervalList as MutableList<Any?>)
    }

    /**
     * Matches both hour and minute; a time that does not land on a row gives index 0, the first
     * row.
     */
    private fun indexOfTime(hour: Int, minute: Int): Int {
        var index = 0
        for (i in 0 until data!!.size) {
            if ((data!![i] as TimeIntervalEntity).currentHour == hour && (data!![i] as TimeIntervalEntity).currentMinute == minute){
                index = i;
                break;
            }
        }

        return index
    }

    fun onIntervalSelected(data: TimeIntervalEntity, position: Int) {
        configCenter.selectedHour = data.currentHour
        configCenter.selectedMinute = data.currentMinute
        updateIntervals()
    }

    @JvmOverloads
    fun setTime(hour: Int, minute: Int, smoothScroll: Boolean, duration: Int = 0) {
        configCenter.selectedHour = hour
        configCenter.selectedMinute = minute
        selectTime(hour, minute, smoothScroll, duration)
    }
}
