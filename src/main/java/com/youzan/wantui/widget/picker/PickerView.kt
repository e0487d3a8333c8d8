/*
 * A vertical RecyclerView that lists BasePickData rows, each with a title, an optional description
 * and a check mark. Selection is kept in a map from position to item. setData replaces the list
 * and seeds the map from each item's isSelected flag. Each bind writes the map back into that flag
 * and installs a click handler that edits the map according to the mode, then calls the outer
 * item-click listener. In SINGLE mode a tap replaces the selection; in MULTITERM mode it adds to
 * or removes from it.
 */
package com.youzan.wantui.widget.picker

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

/**
 * DESC:基础选择器
 */
class PickerView : RecyclerView {

    /**
     * When false, tapping a selected row keeps it selected instead of clearing it.
     */
    private var isSupportCancel = false

    /**
     * Invoked after the map has been updated, so selectedData already reflects the tap.
     */
    private var onItemClickListener: View.OnClickListener? = null

    private var data: List<BasePickData> = emptyList()

    /**
     * Keyed by adapter position, so the keys stop matching if the list is reordered.
     */
    private val selectedMap: MutableMap<Int, BasePickData> = HashMap()

    private var mode: PickerMode = PickerMode.SINGLE

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    val selectedData: List<BasePickData>
        get() {
            // Order follows HashMap iteration and is not guaranteed to match list order.
            return selectedMap.values.toList()
        }

    fun setData(data: List<BasePickData>) {
        this.data = data
        // Selections from the previous list are dropped and rebuilt from the new items.
        selectedMap.clear()
        this.data.forEachIndexed { index, pickData ->
            if (pickData.isSelected) {
                selectedMap[index] = pickData
            }
        }
        adapter.notifyDataSetChanged()
    }

    fun setIsSupportCancel(isSupportCancel: Boolean) {
        this.isSupportCancel = isSupportCancel
    }

    fun setMode(mode: PickerMode) {
        this.mode = mode
    }

    fun setOnItemClickListener(listener: OnClickListener) {
        this.onItemClickListener = listener
    }

    /**
     * Runs from every constructor, so the adapter exists before setData calls
     * notifyDataSetChanged.
     */
    private fun init() {
        layoutManager = LinearLayoutManager(context)
        adapter = DataAdapter()
        isNestedScrollingEnabled = true
    }

    inner class DataAdapter : Adapter<DataHolder>() {

        override fun onBindViewHolder(holder: DataHolder, position: Int) {
            val item = data[position]
            holder.titleView.text = item.title
            holder.descView.text = item.desc
            holder.descView.visibility = if (TextUtils.isEmpty(item.desc)) GONE else VISIBLE
            // Writing the flag back on bind keeps items in step with the map, which setData relies
            // on when a list is resubmitted.
            item.isSelected = selectedMap.containsKey(position)
            if (mode == PickerMode.SINGLE) {
                holder.checkBox.checkBoxMode = CheckBoxView.CheckBoxMode.RadioCheck
                holder.titleView.isSelected = item.isSelected
            } else {
                holder.checkBox.checkBoxMode = CheckBoxView.CheckBoxMode.CheckBox
            }
            holder.checkBox.setChecked(item.isSelected)

            // The handler captures this bind's position and item; each notify call rebinds the row
            // and replaces the handler.
            holder.itemView.setOnClickListener { view ->
                if (mode == PickerMode.SINGLE) {
                    // SINGLE mode: a cancellable tap on the selected row clears only that row.
                    // Otherwise the map is reset to the tapped row, and a full redraw removes the
                    // old radio mark. Example: with row 2 selected, tapping row 5 leaves the map
                    // as {5}.
                    if (item.isSelected && isSupportCancel) {
                        selectedMap.remove(position)
                        notifyItemChanged(position)
                    } else {
                        selectedMap.clear()
                        selectedMap[position] = item
                        notifyDataSetChanged()
                    }
                } else {
                    // MULTITERM mode toggles only the tapped row, so a single-row redraw is
                    // enough.
                    if (item.isSelected && isSupportCancel) {
                        selectedMap.remove(position)
                    } else {
                        selectedMap[position] = item
                    }
                    notifyItemChanged(position)
                }

                onItemClickListener?.onClick(view)
            }
            // The checkbox does not take taps itself, so they reach the row handler.
            holder.checkBox.isClickable = false
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataHolder {
            return DataHolder(LayoutInflater.from(parent.context).inflate(R.layout.yzwidget_picker_item, parent, false))
        }
    }

    inner class DataHolder(itemView: View) : ViewHolder(itemView) {
        /**
         * The !! throws if the item layout lacks any of these ids.
         */
        val titleView = itemView.findViewById<TextView>(R.id.tvTitle)!!
        val descView = itemView.findViewById<TextView>(R.id.tvDesc)!!
        val checkBox = itemView.findViewById<CheckBoxView>(R.id.checkbox)!!
    }

}
