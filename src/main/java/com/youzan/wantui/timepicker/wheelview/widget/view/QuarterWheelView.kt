/*
 * Quarter wheel whose rows are quarter numbers, trimmed by the year range in configCenter. Every
 * selection is written back into configCenter.selectedQuarter: setQuarter and taps (selectItemAt
 * to onQuarterSelected) both store the quarter before the wheel moves. updateQuarters rebuilds the
 * rows and re-selects when the stored quarter is no longer the one shown. The overridden setData
 * throws, so rows change only through updateQuarters.
 */
package com.youzan.wantui.timepicker.wheelview.widget.view

import android.content.Context
import android.util.AttributeSet

import com.youzan.wantui.timepicker.config.PickerConfig
import com.youzan.wantui.timepicker.config.PickerConfigCenter
import com.youzan.wantui.timepicker.wheelview.base.WheelView
import com.youzan.wantui.timepicker.wheelview.utils.CheckDataUtils

class QuarterWheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    pickerConfig: PickerConfig? = null
) : WheelView<Any?>(context, attrs, defStyleAttr) {

    var configCenter: PickerConfig = PickerConfigCenter.defaultConfig
    init {
        // A passed config replaces the default before the rows are built, since updateQuarters
        // reads its years and quarters.
        pickerConfig?.let {
            this.configCenter = it
        }
        updateQuarters()
        setQuarter(configCenter.selectedQuarter, false)
    }

    private fun selectQuarter(quarter: Int, smoothScroll: Boolean = false, duration: Int = 0) {
        setSelectedItemPosition(indexOfQuarter(quarter), smoothScroll, duration)
    }

    /**
     * Compares each row as an Int; a quarter that is absent gives index 0, the first row.
     */
    private fun indexOfQuarter(quarter: Int): Int {
        var index = 0
        for (i in 0 until data!!.size) {
            if (data!![i] as Int == quarter) {
                index = i
                break
            }
        }
        return index
    }

    override fun selectItemAt(item: Any?, position: Int) {
        onQuarterSelected(item as Int, position)
    }

    @JvmOverloads
    fun setQuarter(quarter: Int, smoothScroll: Boolean, duration: Int = 0) {
        configCenter.selectedQuarter = quarter
        selectQuarter(configCenter.selectedQuarter, smoothScroll, duration)
    }

    override fun setData(dataList: MutableList<*>?) {
        throw UnsupportedOperationException("You can not invoke setData method in ${QuarterWheelView::class.java.simpleName}.")
    }

    /**
     * The first matching branch wins. When the start and end years are equal, it lists
     * startQuarter..endQuarter whatever year is selected. In the selected start year it lists
     * startQuarter..4, so a start quarter of 3 gives 3, 4. In the selected end year it lists
     * 1..endQuarter. Any other year lists 1..4. Call it again after the selected year changes.
     */
    fun updateQuarters() {
        val quarters = mutableListOf<Int>()

        when {
            configCenter.startYear == configCenter.endYear -> {
                for (quarter in configCenter.startQuarter..configCenter.endQuarter) {
                    quarters.add(quarter)
                }
            }
            configCenter.startYear == configCenter.selectedYear -> {
                for (quarter in configCenter.startQuarter..4) {
                    quarters.add(quarter)
                }
            }
            configCenter.endYear == configCenter.selectedYear -> {
                for (quarter in 1..configCenter.endQuarter) {
                    quarters.add(quarter)
                }
            }
            else -> {
                for (quarter in 1..4) {
                    quarters.add(quarter)
                }
            }
        }
        super.setData(quarters as MutableList<Any?>)
        if (data != null && selectedItemData != null) {
            // keep the current selection while it is still in range
            if (selectedItemPosition <= data!!.size && selectedItemData as Int == configCenter.selectedQuarter) {
                return
            }
            // Otherwise the entry at the index CheckDataUtils.findIndexOfValue gives for the
            // stored quarter is selected without animation, and setQuarter writes it back.
            setQuarter(data!![CheckDataUtils.findIndexOfValue(configCenter.selectedQuarter, quarters)] as Int, false)
        }
    }

    fun onQuarterSelected(quarter: Int, position: Int) {
        configCenter.selectedQuarter = quarter
        super.selectItemAt(quarter, position)
    }
}
