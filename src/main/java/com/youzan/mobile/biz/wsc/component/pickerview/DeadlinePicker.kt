/*
 * A compound view that inflates three number wheels (day offset, hour and minute) so a caller can
 * preset a deadline and read it back. The value listeners attached in init keep currentDay,
 * currentHour and currentMinutes in step with the wheels. onAttachedToWindow sets each wheel's
 * range and labels, then moves the wheels to the stored values. Values passed to setCurrentTime
 * therefore only reach the wheels if they are set before the view is attached.
 */
package com.youzan.mobile.biz.wsc.component.pickerview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.NumberPicker

import com.youzan.mobile.biz.R

class DeadlinePicker(context: Context?, attrs: AttributeSet) : LinearLayout(context, attrs) {


    // current minutes
    var currentMinutes: Int = 0
        private set
    var currentHour: Int = 0
        private set
    var currentDay: Int = 0
        private set

    // 10 minutes by default
    private val defaultInterval = 10
    // minute interval
    private var minuteInterval: Int = defaultInterval

    // hour range and number of selectable days
    private var minHour: Int = 0
    private var maxHour: Int = 23
    /**
     * Day wheel values run from 0 to dayCount - 1, each counting days before the use date, with 0
     * meaning the use date itself.
     */
    private var dayCount: Int = 4

    private val minuteLabels = arrayListOf<String>()
    private val hourLabels = arrayListOf<String>()
    private val dayLabels = arrayListOf<String>()

    private var minutePicker: NumberPicker? = null
    private var hourPicker: NumberPicker? = null
    private var dayPicker: NumberPicker? = null


    init {

        // inflate layout
        val contentView = LayoutInflater.from(context).inflate(
                R.layout.item_sdk_deadline_picker_view,
                this,
                true
        )

        // find the minute, hour and day pickers
        minutePicker = contentView.findViewById(R.id.minute) as NumberPicker?
        hourPicker = contentView.findViewById(R.id.hour) as NumberPicker?
        dayPicker = contentView.findViewById(R.id.deadline_day) as NumberPicker?

        dayPicker?.setOnValueChangedListener { _, _, newVal -> currentDay = newVal }

        hourPicker?.setOnValueChangedListener { _, _, newVal -> currentHour = newVal }

        // The minute wheel holds entry indexes, not minutes: with the 10-minute step, index 3
        // stores 30.
        minutePicker?.setOnValueChangedListener { _, _, newVal ->
            // map entry number to actual value
            currentMinutes = newVal * minuteInterval
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        minutePicker!!.let {
            it.minValue = 0
            // One entry per step within an hour: 60 / 10 - 1 gives indexes 0..5, labeled 00 to 50.
            it.maxValue = 60 / minuteInterval - 1
            hourPicker!!.setMinValue(minHour)
            hourPicker!!.setMaxValue(maxHour)
            dayPicker!!.setMinValue(0)
            dayPicker!!.setMaxValue(dayCount - 1)

            minuteLabels.clear()
            hourLabels.clear()

            for (i in 0..59 step minuteInterval) {
                minuteLabels.add(String.format("%02d", i))
            }

            it.displayedValues = minuteLabels.toTypedArray()

            for (i in minHour..maxHour) {
                hourLabels.add("" + i)
            }

            hourPicker!!.displayedValues = hourLabels.toTypedArray()

            for (i in 0..dayCount) {
                if (i == 0) {
                    dayLabels.add("使用日期当天")
                } else {
                    dayLabels.add("使用日期前${i}天")
                }

            }

            dayPicker!!.displayedValues = dayLabels.toTypedArray()

            // set wrap
            it.wrapSelectorWheel = true

            dayPicker?.value = currentDay
            hourPicker?.value = currentHour
            // Converts stored minutes back to a wheel index: 30 / 10 gives 3, and a value off the
            // step such as 35 truncates to the same index.
            minutePicker?.value = currentMinutes / minuteInterval
        }

    }

    /**
     * Only stores the values; the wheels pick them up in onAttachedToWindow, and minutes are
     * expected in real minutes rather than wheel indexes.
     */
    fun setCurrentTime(day: Int, hour: Int, minutes: Int) {
        currentDay = day
        currentHour = hour
        currentMinutes = minutes
    }
}
