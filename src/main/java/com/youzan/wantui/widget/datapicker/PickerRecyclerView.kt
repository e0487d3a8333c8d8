/*
 * Shows one level of picker items as a vertical list with a single chosen item, matched by name
 * rather than by index. Clicking a row whose name differs from the current choice clears the old
 * highlight, marks the new row and then calls the OnItemClickListener; clicking the chosen item
 * again does nothing. setData swaps the list and setSelectedData sets the choice from outside. In
 * every case onBindViewHolder draws the check marks by comparing each row's name with the chosen
 * item.
 */
package com.youzan.wantui.widget.datapicker

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.wantui.R
import com.youzan.wantui.widget.CheckBoxView

class PickerRecyclerView : RecyclerView {

    /**
     * Index of the chosen row, or -1 when there is none; scrollToSelected reads it.
     */
    private var selectedPosition = -1
    /**
     * The chosen item; every row whose name equals its name is drawn checked.
     */
    private var selectedItem: PickerData? = null

    private var dataItems: List<PickerData> = emptyList()

    val dataList: List<PickerData>?
        get() = dataItems

    private var itemClickListener: OnItemClickListener? = null

    constructor(context: Context?) : super(context) {
        initLayout()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initLayout()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initLayout()
    }

    /**
     * The chosen item is kept, so after new data arrives any row with the same name shows as
     * checked.
     */
    fun setData(data: List<PickerData>) {
        dataItems = data
        adapter.notifyDataSetChanged()
    }

    fun setOnAreaItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * 外部设置默认选中
     * */
    fun setSelectedData(selectedData: PickerData?) {
        clearSelection()
        selectedItem = selectedData
        // Every row whose name matches is refreshed; with duplicate names, selectedPosition ends
        // at the last match. TextUtils.equals treats two nulls as equal, so a null selectedData
        // matches only rows whose name is null.
        dataItems.forEachIndexed { index, picker ->
            if(TextUtils.equals(selectedData?.name,picker.name)) {
                selectedPosition = index
                adapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * If no row matches the old choice's name, selectedItem and selectedPosition stay as they
     * were.
     */
    private fun clearSelection() {
        dataItems.forEachIndexed { index, item ->
            if(TextUtils.equals(selectedItem?.name,item.name)) {
                selectedItem = null
                selectedPosition = -1
                adapter.notifyItemChanged(index)
            }
        }
    }

    private fun initLayout() {
        layoutManager = LinearLayoutManager(context)
        adapter = DataAdapter()
        isNestedScrollingEnabled = false
    }

    fun scrollToSelected() {
        if(selectedPosition >= 0) {
            this.scrollToPosition(selectedPosition)
        }
    }

    inner class DataHolder(itemView: View) : ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.data_item_tv)
        val checkBox: CheckBoxView = itemView.findViewById(R.id.area_item_checkbox)
    }

    inner class DataAdapter : Adapter<DataHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.yzwidget_data_picker_item, parent, false)
            return DataHolder(view)
        }

        override fun getItemCount(): Int {
            return dataItems.size
        }

        override fun onBindViewHolder(holder: DataHolder, position: Int) {
            val item = dataItems[position]
            holder.nameView.text = item.name
            // The check state comes from the name match, and the name view's selected state copies
            // it for styling.
            holder.checkBox.isChecked = TextUtils.equals(selectedItem?.name, item.name)
            holder.nameView.isSelected = holder.checkBox.isChecked
            // The listener is set on every bind, replacing the one left from the row's previous
            // item.
            holder.itemView.setOnClickListener(object : OnClickListener {
                @AutoTrackInstrumented
                override fun onClick(v: View?) {
                    AutoTrackHelper.trackViewOnClick(v)
                    if (TextUtils.equals(selectedItem?.name, item.name)) {
                        return
                    }
                    // The old row must be cleared before the new choice is stored, because
                    // clearSelection finds rows by the old selectedItem's name.
                    clearSelection()
                    selectedItem = item
                    selectedPosition = position
                    notifyItemChanged(position)
                    itemClickListener?.onItemClick(this@PickerRecyclerView, holder.itemView, position, item)
                }
            })
            // The checkbox takes no clicks, so taps on it reach the row's listener.
            holder.checkBox.isClickable = false
        }
    }

    interface OnItemClickListener {
        fun onItemClick(recyclerView: PickerRecyclerView, itemView: View, position: Int, pickerData: PickerData)
    }
}
