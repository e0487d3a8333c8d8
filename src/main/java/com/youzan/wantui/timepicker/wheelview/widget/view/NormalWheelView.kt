/*
 * Wheel of plain strings whose items go in only through setItems, which reaches the base setData
 * via super, because the overridden setData throws. selectItem finds the index of the first
 * matching string and hands it to setSelectedItemPosition.
 */
package com.youzan.wantui.timepicker.wheelview.widget.view

import android.content.Context
import android.util.AttributeSet

import com.youzan.wantui.timepicker.wheelview.base.WheelView

class NormalWheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WheelView<String>(context, attrs, defStyleAttr) {

    init {
        // An empty list is installed first, so indexOfItem's data!! has a list to scan when the
        // selection is applied on the next line.
        setItems(arrayListOf())
        selectItem(getSelectedItemData() as String? ?: "", false)
    }

    private fun applySelection(item: String, smoothScroll: Boolean = false, duration: Int = 0) {
        setSelectedItemPosition(indexOfItem(item), smoothScroll, duration)
    }

    fun setItems(list: MutableList<String>) {
        super.setData(list)
    }

    override fun setData(dataList: MutableList<String>?) {
        throw UnsupportedOperationException("You can not invoke setData method in ${NormalWheelView::class.java.simpleName}.")
    }

    /**
     * Returns the first equal item's index; an item that is absent, or an empty list, gives 0, so
     * the wheel goes to its first row.
     */
    private fun indexOfItem(item: String): Int {
        var index = 0
        for (i in 0 until data!!.size) {
            if (data!![i] == item) {
                index = i
                break
            }
        }
        return index
    }

    @JvmOverloads
    fun selectItem(selectedItem: String, smoothScroll: Boolean, duration: Int = 0) {
        applySelection(selectedItem, smoothScroll, duration)
    }
}
