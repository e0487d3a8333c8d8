/*
 * Shows a vertical list of Address entries, each with its name and a check box, and keeps at most
 * one selected area that is matched by name. setAreas replaces the list and rebinds every row.
 * setSelectedArea, or a tap on a row, first rebinds the old selection's row as unchecked, then
 * stores the new area and rebinds its row. Only a tap on a row that is not already selected
 * reports to the listener. Because matching uses TextUtils.equals on names, entries that share a
 * name all show as checked.
 */
package com.youzan.mobile.education.weex.address

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.youzan.mobile.education.R

class AreaRecyclerView @JvmOverloads constructor(context: Context?,
                                                 attrs: AttributeSet? = null,
                                                 defStyle: Int = 0) : RecyclerView(context, attrs, defStyle) {

    private var areas: List<Address>? = null
    /**
     * Null means no row is checked. It is compared to rows by name only.
     */
    private var selectedArea: Address? = null
    private var itemClickListener: OnAreaItemClickListener? = null

    init {
        initView()
    }

    fun getArea(): List<Address>? = areas

    fun setAreas(data: List<Address>?) {
        areas = data
        adapter.notifyDataSetChanged()
    }

    fun setOnAreaItemClickListener(onAreaItemClickListener: OnAreaItemClickListener) {
        itemClickListener = onAreaItemClickListener
    }


    /**
     * Does not call the click listener. Every row whose name matches the new area is rebound.
     */
    fun setSelectedArea(selectedArea: Address?) {
        clearSelectedArea()
        this.selectedArea = selectedArea
        areas?.forEachIndexed { i, it ->
            if (TextUtils.equals(selectedArea?.name, it.name)) {
                adapter.notifyItemChanged(i)
            }
        }
    }

    private fun initView() {
        layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        adapter = AreaAdapter()
        isNestedScrollingEnabled = false
    }

    /**
     * Only the first row with a matching name is rebound here. That match sets selectedArea to
     * null, so any later rows are compared against a null name.
     */
    private fun clearSelectedArea() {
        areas?.forEachIndexed { i, address ->
            if (TextUtils.equals(selectedArea?.name, address.name)) {
                selectedArea = null
                adapter.notifyItemChanged(i)
            }
        }
    }

    interface OnAreaItemClickListener {
        fun onAreaItemClick(view: View, area: Address)
    }

    inner class AreaAdapter : RecyclerView.Adapter<AreaHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup,
                                        viewType: Int): AreaHolder {
            val holder = AreaHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.edu_sdk_yzwidget_area_rv_item, parent, false))
            return holder
        }

        override fun getItemCount(): Int = areas?.size ?: 0

        override fun onBindViewHolder(holder: AreaHolder,
                                      position: Int) {
            // getItemCount returns 0 while areas is null, so binding only happens once a list is
            // set.
            val area = areas!![position]
            holder.textView.text = area.name
            holder.checkBox.isChecked = TextUtils.equals(selectedArea?.name, area.name)
            holder.textView.isSelected = holder.checkBox.isChecked
            // The handler keeps this bind's area and position. Tapping the selected row does
            // nothing, so the listener fires once per change.
            holder.itemView.setOnClickListener {
                if (!TextUtils.equals(selectedArea?.name, area.name)) {
                    clearSelectedArea()
                    selectedArea = area
                    notifyItemChanged(position)
                    itemClickListener?.onAreaItemClick(holder.itemView, area)
                }
            }
            // Taps reach itemView instead of the check box, so the checked state comes only from
            // selectedArea.
            holder.checkBox.isClickable = false
        }
    }

    inner class AreaHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.area_item_tv)
        val checkBox: CheckBoxView = itemView.findViewById(R.id.area_item_checkbox)
    }
}
