/*
 * Shows one level of addresses as a vertical list, with a checkbox marking the selected row. Rows
 * match the selection by name through TextUtils.equals, not by identity. A tap on an unmarked row
 * moves the mark, refreshes the affected rows and passes the address to the item listener.
 * setSelectedArea sets the mark from outside without calling the listener.
 */
package com.youzan.wantui.widget.addresspicker

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.youzan.wantui.R
import com.youzan.wantui.widget.CheckBoxView

class AreaRecyclerView : RecyclerView {

    private var areas : List<Address>? = null

    private var itemClickListener: OnAreaItemClickListener? = null

    private var selectedArea : Address? = null
    /**
     * Row index of the mark, or -1 when there is none.
     */
    private var selectedIndex = -1

    constructor(context: Context?) : super(context){
        initLayout()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){
        initLayout()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle){
        initLayout()
    }

    fun getArea(): List<Address>? {
        return areas
    }

    fun setAreas(data: List<Address>?) {
        areas = data
        // Only the list changes; selectedArea is kept, so a row with the same name in the new list
        // shows as checked.
        adapter.notifyDataSetChanged()
    }

    fun setOnAreaItemClickListener(onAreaItemClickListener: OnAreaItemClickListener) {
        itemClickListener = onAreaItemClickListener
    }

    /**
     * 设置已选择项
     */
    fun setSelectedArea(address: Address?){
        // Clearing refreshes the old marked row first; then each row whose name matches is
        // refreshed, and selectedIndex takes the last matching index.
        clearSelectedArea()

        selectedArea = address
        areas?.forEachIndexed { index, area ->
            run {
                if (TextUtils.equals(address?.name, area.name)) {
                    selectedIndex = index
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * 清空已选择项
     */
    private fun clearSelectedArea(){
        // Only rows named like the current selection are touched; if none match, selectedArea and
        // selectedIndex are left unchanged.
        areas?.forEachIndexed { index, area ->
            run {
                if (TextUtils.equals(selectedArea?.name, area.name)) {
                    selectedArea = null
                    selectedIndex = -1
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * 初始化样式
     */
    private fun initLayout() {
        // layout
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = VERTICAL
        setLayoutManager(layoutManager)

        // adapter
        setAdapter(AreaAdapter())
        setNestedScrollingEnabled(false)
    }

    fun scrollToSelected(){
        if (selectedIndex >= 0)
            scrollToPosition(selectedIndex)
    }

    inner class AreaAdapter : Adapter<AreaHolder>() {
        override fun onBindViewHolder(holder: AreaHolder, position: Int) {
            // The !! holds because getItemCount reports zero rows while areas is null.
            val area = areas!![position]
            holder.textView.text = area.name
            holder.checkBox.setChecked(TextUtils.equals(selectedArea?.name, area.name))
            holder.textView.isSelected = holder.checkBox.isChecked
            holder.itemView.setOnClickListener{
                // Tapping the already marked row does nothing, so tapping the same city twice
                // reports it once.
                if (!TextUtils.equals(selectedArea?.name, area.name) ){
                    clearSelectedArea()
                    selectedArea = area
                    selectedIndex = position
                    notifyItemChanged(position)

                    itemClickListener?.onAreaItemClick(holder.itemView, area)
                }
            }
            // The checkbox takes no taps itself, so they reach the row's click listener.
            holder.checkBox.isClickable = false
        }

        override fun getItemCount(): Int {
            return areas?.size ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AreaHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.yzwidget_area_rv_item, parent, false)
            return AreaHolder(view)
        }
    }

    inner class AreaHolder(itemView: View) : ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.area_item_tv)
        val checkBox: CheckBoxView = itemView.findViewById(R.id.area_item_checkbox)
    }

    interface OnAreaItemClickListener {
        fun onAreaItemClick(itemView: View, selected: Address)
    }
}
