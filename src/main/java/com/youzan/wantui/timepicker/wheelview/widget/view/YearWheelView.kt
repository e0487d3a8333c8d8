/*
 * Shows a wheel of consecutive years from the config's startYear to endYear. It stores the picked
 * year back into that config and rebuilds the list after each pick.
 */
package com.youzan.wantui.timepicker.wheelview.widget.view

import android.content.Context
import android.util.AttributeSet
import com.youzan.wantui.timepicker.config.PickerConfig
import com.youzan.wantui.timepicker.config.PickerConfigCenter
import com.youzan.wantui.timepicker.wheelview.base.WheelView

class YearWheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, pickerConfig: PickerConfig? = null) : WheelView<Int>(context, attrs, defStyleAttr) {

    var configCenter: PickerConfig = PickerConfigCenter.defaultConfig

    init {
        if (pickerConfig != null) configCenter = pickerConfig
        populateYears()
        setSelectedYear(configCenter.selectedYear, false)
    }

    private fun scrollToYearIndex(year: Int, smooth: Boolean, duration: Int) {
        // Years are listed consecutively from the start year
        val yearIndex = year - configCenter.startYear
        setSelectedItemPosition(yearIndex, smooth, duration)
    }

    @JvmOverloads
    fun setSelectedYear(year: Int, smooth: Boolean, duration: Int = 0) {
        // Years outside the configured range are ignored, and the wheel keeps its current
        // position.
        if (configCenter.startYear <= year && configCenter.endYear >= year) {
            scrollToYearIndex(year, smooth, duration)
        }
    }

    override fun setData(dataList: MutableList<Int>?) {
        // Only populateYears loads the items, through super.setData.
        throw UnsupportedOperationException("You can not invoke setData method in ${YearWheelView::class.java.simpleName}.")
    }

    fun populateYears() {
        val yearDataList = mutableListOf<Int>()
        (configCenter.startYear..configCenter.endYear).map { yearDataList.add(it) }
        super.setData(yearDataList)
    }

    override fun onItemSelected(data: Int, position: Int) {
        configCenter.selectedYear = data
        populateYears()
    }
}
