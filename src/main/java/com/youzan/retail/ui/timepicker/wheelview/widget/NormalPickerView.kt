/*
 * Builds a row of NormalWheelView columns, one for each list in dataList, sharing the width
 * equally. Callers fill dataList and then call rebuildWheelViews; changing dataList alone leaves
 * the wheels untouched. Each wheel reports its selections back to this view, which finds the
 * wheel's column index and forwards that index and the text to listener. getNormalEntity reads a
 * column's current position and item.
 */
package com.youzan.retail.ui.timepicker.wheelview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.youzan.retail.ui.R
import com.youzan.wantui.timepicker.wheelview.base.WheelView
import com.youzan.retail.ui.timepicker.wheelview.widget.entity.NormalEntity
import com.youzan.wantui.timepicker.wheelview.widget.view.NormalWheelView
import kotlinx.android.synthetic.main.yzwidget_normal_picker_view.view.*

class NormalPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr),
        WheelView.OnItemSelectedListener<String>,
        WheelView.OnWheelChangedListener {

    var listener: OnWheelSelectedListener? = null
    // One inner list per column; list order sets column order.
    var dataList: MutableList<List<String>> = mutableListOf()
    // After a rebuild this list runs parallel to dataList, so index i here is column i.
    var wheelViewList: MutableList<NormalWheelView> = mutableListOf()

    init {
        // Empties the inflated container so that only wheels added by rebuildWheelViews appear in
        // it.
        LayoutInflater.from(context).inflate(R.layout.yzwidget_normal_picker_view, this)
        //remove all views
        normal_picker_container.removeAllViews()
    }

    override fun onWheelScrolling(position: Int) {

    }

    override fun onWheelScrollFinished(position: Int) {

    }

    override fun onItemSelected(wheelView: WheelView<String>, data: String, position: Int) {
        // Linear search for the wheel's column, e.g. a selection on the second wheel calls
        // onWheelSelected(1, data). A wheel not in the list produces no callback.
        for (i in 0..wheelViewList.size - 1) {
            if (wheelView == wheelViewList[i]) {
                listener?.onWheelSelected(i, data)
            }
        }
    }

    override fun onWheelScrollStateChanged(state: Int) {

    }

    // i must be a valid column index from the last rebuild, or the list access throws.
    fun getNormalEntity(i: Int): NormalEntity {
        return NormalEntity(wheelViewList[i].selectedItemPosition, wheelViewList[i].selectedItemData)
    }

    override fun onWheelSelectionChanged(oldIndex: Int, newIndex: Int) {

    }

    /**
     * force rebuild the wheel
     */
    fun rebuildWheelViews() {
        // Old wheels are removed from both the list and the container before new ones are added,
        // so repeated calls don't stack columns. An empty dataList leaves no wheels.
        wheelViewList.clear()
        normal_picker_container.removeAllViews()
        //add all the wheel views needed
        for (i in 0..dataList.size - 1) {
            var wheelView = NormalWheelView(context)
            // toMutableList hands the wheel a new list, separate from the one in dataList.
            wheelView.setData(dataList[i].toMutableList())
            wheelView.setOnItemSelectedListener(this)
            wheelViewList.add(wheelView)
            // Width 0 with weight 1 splits the row equally, e.g. three columns each get a third.
            normal_picker_container.addView(wheelView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f))
        }
    }

    /**
     * callback interface for this view
     */
    interface OnWheelSelectedListener {
        /**
         * return selected value
         */
        fun onWheelSelected(index: Int, data: String)
    }
}
