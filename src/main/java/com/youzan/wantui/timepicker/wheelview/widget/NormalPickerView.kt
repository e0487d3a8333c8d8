/*
 * Row of independent string wheels. Callers fill dataList and call setupWheels, which builds one
 * equal-width NormalWheelView per inner list and registers this view as each wheel's item
 * listener. A selection is mapped back to its wheel's column index and forwarded to listener.
 * getSelectedEntity reads a column's current position and data, and the wheel-change callbacks do
 * nothing.
 */
package com.youzan.wantui.timepicker.wheelview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.youzan.wantui.R
import com.youzan.wantui.timepicker.wheelview.base.WheelView
import com.youzan.wantui.timepicker.wheelview.widget.entity.NormalEntity
import com.youzan.wantui.timepicker.wheelview.widget.view.NormalWheelView

class NormalPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int=0) : LinearLayout(context, attrs, defStyleAttr), WheelView.OnItemSelectedListener<String>, WheelView.OnWheelChangedListener {


    /**
     * One inner list per column; changes show only after setupWheels runs again.
     */
    var dataList: MutableList<MutableList<String>> = mutableListOf()
    /**
     * Parallel to dataList: index i holds the wheel built from dataList[i].
     */
    var wheelViewList: MutableList<NormalWheelView> = mutableListOf()
    var listener: OnWheelSelectedListener?=null

    /**
     * position is a column index and must be below wheelViewList.size, or the lookup throws.
     */
    fun getSelectedEntity(position: Int): NormalEntity {
        return NormalEntity(wheelViewList[position].selectedItemPosition, wheelViewList[position].selectedItemData)
    }

    override fun onItemSelected(wheelView: WheelView<String>, data: String, position: Int) {
        // Finds the column by comparing the firing wheel with each built wheel, so a wheel not
        // built here reports nothing.
        wheelViewList.forEachIndexed { index, normalWheelView ->
            if (wheelView == normalWheelView) {
                listener?.onWheelSelected(index, data)
            }
        }
    }

    override fun onWheelSelectionChanged(oldIndex: Int, newIndex: Int) {
    }

    override fun onWheelScrolling(position: Int) {
    }

    override fun onWheelScrollFinished(position: Int) {
    }

    override fun onWheelScrollStateChanged(state: Int) {
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.yzwidget_normal_picker_view, this)
        // Clears whatever the layout placed in the container, so only wheels from setupWheels
        // appear.
        findViewById<LinearLayout>(R.id.normal_picker_container).removeAllViews()
    }

    fun setupWheels() {
        // Clearing both the list and the container keeps them in step when setupWheels is called
        // again.
        wheelViewList.clear()
        findViewById<LinearLayout>(R.id.normal_picker_container).removeAllViews()
        dataList.forEach {
            val normalWheelView = NormalWheelView(context)
            normalWheelView.setItems(it)
            normalWheelView.setOnItemSelectedListener(this)
            wheelViewList.add(normalWheelView)
            // Width 0 with weight 1 splits the row evenly, e.g. three columns each take a third.
            findViewById<LinearLayout>(R.id.normal_picker_container)
                    .addView(normalWheelView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
    }


    interface OnWheelSelectedListener {
        fun onWheelSelected(position: Int, data: String)
    }
}
