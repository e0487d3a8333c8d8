package com.youzan.mobile.biz.wsc.component.pickerview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker
import android.widget.TimePicker

import com.youzan.mobile.biz.R

/**
 * Reuses the platform TimePicker layout: its hour wheel shows days and its minute wheel shows
 * hours, and the minute-interval attribute steps the day labels.
 */
class AfterSaleTimePicker(context: Context, attrs: AttributeSet) : TimePicker(context, attrs) {

    private var minDay: Int = 0
    private val maxDay: Int = 30
    private var minHour: Int = 0
    private var maxHour: Int = 23

    // minute interval
    private var minuteInterval: Int = defaultInterval

    private val dayLabels = arrayListOf<String>()
    private val hourLabels = arrayListOf<String>()

    private var dayPicker: NumberPicker? = null
    private var hourPicker: NumberPicker? = null

    init {


        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_IntervalTimePicker)

        // get minute interval from xml
        minuteInterval = typedArray.getInteger(
                R.styleable.item_sdk_IntervalTimePicker_item_sdk_minuteInterval,
                defaultInterval)

        // release the typed array
        typedArray.recycle()

        // The wheels are looked up by internal id names through reflection; on failure both stay
        // null and onAttachedToWindow leaves the wheels as they are.
        try {
            val idClass = Class.forName("com.android.internal.R\$id")
            val hourId = idClass.getField("hour")
            val minuteId = idClass.getField("minute")
            // get hour and minute picker
            dayPicker = findViewById(hourId.getInt(null)) as NumberPicker?
            hourPicker = findViewById(minuteId.getInt(null)) as NumberPicker?

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @SuppressLint("DefaultLocale")
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        dayPicker?.let {
            it.minValue = minDay
            it.maxValue = minDay + (maxDay - minDay) / minuteInterval
            hourPicker?.setMinValue(minHour)
            hourPicker?.setMaxValue(maxHour)

            dayLabels.clear()
            hourLabels.clear()

            // Labels cover minDay..maxDay stepped by minuteInterval, one label per wheel value.
            for (i in minDay..maxDay step minuteInterval) {
                dayLabels.add("${i}天")
            }

            it.displayedValues = dayLabels.toTypedArray()

            for (i in minHour..maxHour) {
                hourLabels.add("${i}小时")
            }

            hourPicker?.displayedValues = hourLabels.toTypedArray()

            // set wrap
            it.wrapSelectorWheel = true

        }
    }

    /**
     * Takes effect only on the next attach, since the ranges and labels are built in
     * onAttachedToWindow.
     */
    fun setMaxHour(value: Int) {
        maxHour = value
    }

    fun setMinHour(value: Int) {
        minHour = value
    }

    companion object {
        private var defaultInterval : Int = 1
    }
}
