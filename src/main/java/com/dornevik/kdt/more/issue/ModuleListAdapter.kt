/*
 * Lists modules as rows of names and gives the row at selectedPosition a different background. The
 * selection is kept by position only, so it follows whatever item lands there after the data
 * changes.
 */
package com.dornevik.kdt.more.issue

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dornevik.kdt.more.R
import com.youzan.mobile.servicecentersdk.remote.ModuleInfo
import com.youzan.titan.TitanAdapter

class ModuleListAdapter : TitanAdapter<ModuleInfo>() {

    /**
     * -1 matches no position, so no row is highlighted until a caller sets an index. Changing it
     * does not rebind rows, so the caller must refresh the adapter.
     */
    var selectedPosition = -1

    override fun getItemIdForPosition(position: Int): Long {
        return position.toLong()
    }

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is ItemViewHolder) {
            val data = getItem(position)
            holder.bind(data, position)
        }
    }

    override fun createItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent?.context)
        val view = inflater.inflate(R.layout.view_modules_list_item, null, false)
        return ItemViewHolder(view)
    }

    private inner class ItemViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal fun bind(module: ModuleInfo, position: Int) {
            val moduleName = itemView.findViewById<TextView>(R.id.tv_module_name)
            moduleName.text = module.name
            // Both branches always set a background, so a recycled row that was once highlighted
            // is reset to normal.
            if (selectedPosition == position) {
                itemView.findViewById<TextView>(R.id.tv_module_name)
                        .setBackgroundResource(R.drawable.bg_shape_module_item_selected)
            } else {
                itemView.findViewById<TextView>(R.id.tv_module_name)
                        .setBackgroundResource(R.drawable.bg_shape_module_item_normal)
            }
        }
    }
}
