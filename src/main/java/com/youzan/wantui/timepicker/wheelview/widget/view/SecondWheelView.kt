/*
 * Second wheel whose rows are the seconds 0..59. They are trimmed to the configured start or end
 * second only when the selected year, month, day, hour and minute all fall on that boundary.
 * Selection state lives in configCenter.selectedSecond. setSecond stores it and moves the wheel,
 * while a tap (selectItemAt to onSecondSelected) stores it and rebuilds the rows through
 * updateSeconds. updateSeconds keeps the current row while it still shows the stored second and
 * otherwise re-selects through setSecond. The overridden setData throws, so rows change only
 * through updateSeconds.
 */
package com.youzan.wantui.timepicker.wheelview.widget.view

import android.content.Context
import android.util.AttributeSet

import com.youzan.wantui.timepicker.config.PickerConfig
import com.youzan.wantui.timepicker.config.PickerConfigCenter
import com.youzan.wantui.timepicker.wheelview.base.WheelView
import com.youzan.wantui.timepicker.wheelview.utils.CheckDataUtils

class SecondWheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    pickerConfig: PickerConfig? = null
) : WheelView<Any?>(context, attrs, defStyleAttr) {

    var configCenter: PickerConfig = PickerConfigCenter.defaultConfig

    init {
        // The given config must replace the default before updateSeconds runs, because it reads
        // every selected, start and end field from it.
        pickerConfig?.let {
            this.configCenter = it
        }
        updateSeconds()
        setSecond(configCenter.selectedSecond, false)
    }

    private fun selectSecond(second: Int, smoothScroll: Boolean = false, duration: Int = 0) {
        setSelectedItemPosition(indexOfSecond(second), smoothScroll, duration)
    }

    /**
     * Compares each row as an Int; a second that is absent gives index 0, the first row.
     */
    private fun indexOfSecond(second: Int): Int {
        var index = 0
        for (i in 0 until data!!.size) {
            if (data!![i] as Int == second) {
                index = i
                break
            }
        }
        return index
    }

    override fun selectItemAt(item: Any?, position: Int) {
        onSecondSelected(item as Int, position)
    }

    @JvmOverloads
    fun setSecond(second: Int, smoothScroll: Boolean, duration: Int = 0) {
        configCenter.selectedSecond = second
        selectSecond(second, smoothScroll, duration)
    }

    override fun setData(dataList: MutableList<*>?) {
        throw UnsupportedOperationException("You can not invoke setData method in ${SecondWheelView::class.java.simpleName}.")
    }

    /**
     * The range depends on the selected year through minute, so this must be rerun after any of
     * them change. The when takes the first branch that matches.
     */
    fun updateSeconds() {
        val seconds = mutableListOf<Int>()
        when {
            // The first branch needs the selected year, month, day, hour and minute to equal both the
            // start and the end values; it then lists startSecond..endSecond. The hour is
            // compared in every branch. The next two branches trim only one side, so startSecond 30
            // gives 30..59.
            configCenter.selectedYear == configCenter.startYear && configCenter.selectedYear == configCenter.endYear
                    && configCenter.selectedMonth == configCenter.endMonth && configCenter.selectedMonth == configCenter.startMonth
                    && configCenter.selectedDay == configCenter.startDay && configCenter.selectedDay == configCenter.endDay
                    && configCenter.selectedHour == configCenter.startHour && configCenter.selectedHour == configCenter.endHour
                    && configCenter.selectedMinute == configCenter.startMinute && configCenter.selectedMinute == configCenter.endMinute -> {
                for (second in configCenter.startSecond..configCenter.endSecond) {
                    seconds.add(second)
                }
            }
            configCenter.selectedYear == configCenter.startYear && configCenter.selectedMonth == configCenter.startMonth
                    && configCenter.selectedDay == configCenter.startDay && configCenter.selectedHour == configCenter.startHour
                    && configCenter.selectedMinute == configCenter.startMinute -> {
                for (second in configCenter.startSecond..59) {
                    seconds.add(second)
                }
            }
            // End boundary only: an end second of 15 gives 0..15.
            configCenter.selectedYear == configCenter.endYear && configCenter.selectedMonth == configCenter.endMonth
                    && configCenter.selectedDay == configCenter.endDay && configCenter.selectedHour == configCenter.endHour
                    && configCenter.selectedMinute == configCenter.endMinute -> {
                for (second in 0..configCenter.endSecond) {
                    seconds.add(second)
                }
            }
            else -> {
                // No boundary matched, so the whole minute 0..59 is shown.
                for (second in 0..59) {
                    seconds.add(second)
                }
            }
        }
        super.setData(seconds as MutableList<Any?>)
        if (data != null && selectedItemData != null) {
            // keep the current selection while it is still in range
            if (selectedItemPosition <= data!!.size && selectedItemData as Int == configCenter.selectedSecond) {
                return
            }
            // The stored second may lie outside the new range. The entry
            // CheckDataUtils.findIndexOfValue picks for it is selected without animation, and
            // setSecond writes that value back to selectedSecond.
            setSecond(data!![CheckDataUtils.findIndexOfValue(configCenter.selectedSecond, seconds)] as Int, false)
        }
    }

    fun onSecondSelected(second: Int, position: Int) {
        // The second is stored before the rebuild, so the keep-selection check in updateSeconds
        // compares against the tapped value.
        configCenter.selectedSecond = second
        updateSeconds()
    }
}
