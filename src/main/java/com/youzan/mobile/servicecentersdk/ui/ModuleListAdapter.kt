/*
 * Shows ModuleInfo items as labelled cells and marks one of them as selected by swapping the
 * label's background drawable. The selected index is plain state held in the adapter, and
 * bindModule compares each bound position against it. A caller that changes the index with
 * setSelectedPosition must also trigger a rebind for the highlight to move, as ModulePickDialog
 * does with notifyDataSetChanged.
 */
package com.youzan.mobile.servicecentersdk.ui

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.youzan.mobile.servicecentersdk.R
import com.youzan.mobile.servicecentersdk.remote.ModuleInfo
import com.youzan.titan.TitanAdapter

class ModuleListAdapter: TitanAdapter<ModuleInfo>() {

    /**
     * -1 matches no adapter position, so no cell is highlighted until a real index is set.
     */
    private var selectedPosition = -1

    override fun createItemViewHolder(group: ViewGroup?, type: Int): RecyclerView.ViewHolder {
        // The item is inflated with no parent root, so the RecyclerView supplies layout params
        // when it attaches the view.
        val view = LayoutInflater.from(group?.context)
                .inflate(R.layout.service_center_sdk_view_modules_list_item, null, false)
        return ItemViewHolder(view)
    }

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Only ItemViewHolder instances are bound; any other holder type is left untouched.
        if (holder is ItemViewHolder){
            holder.bindModule(getItem(position) as ModuleInfo, position)
        }
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    /**
     * Ids equal positions, so an id follows the slot rather than the ModuleInfo held there.
     */
    override fun getItemIdForPosition(position: Int): Long {
        return position.toLong()
    }

    public fun setSelectedPosition(selectedPosition: Int){
        this.selectedPosition = selectedPosition
    }

    private inner class ItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        public fun bindModule(module: ModuleInfo, position: Int) {
            val tvModuleName = itemView.findViewById<TextView>(R.id.tv_module_name)
            tvModuleName.text = module.name
            // Every bind sets one of the two backgrounds, so a recycled view never keeps the
            // highlight from the position it showed before.
            if (getSelectedPosition() == position) {
                itemView.findViewById<TextView>(R.id.tv_module_name)
                        .setBackgroundResource(R.drawable.service_center_sdk_bg_shape_module_item_selected)
            } else {
                itemView.findViewById<TextView>(R.id.tv_module_name)
                        .setBackgroundResource(R.drawable.service_center_sdk_bg_shape_module_item_normal)
            }
        }

    }
}
