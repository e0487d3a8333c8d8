/*
 * Collapses or restores a RecyclerView item, so holders can hide rows without removing them from
 * the adapter, and gives subclasses an optional hook for binding one workbench entry.
 */
package com.dornevik.kdt.overview.ui.views

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.dornevik.kdt.overview.model.WorkBenchEntity

open class OverViewBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Visibility alone is not enough here, because a GONE item would still keep its layout size.
     * Both dimensions are therefore set to zero and later restored to WRAP_CONTENT height and
     * MATCH_PARENT width. This assumes the item view's layoutParams is already a
     * RecyclerView.LayoutParams, which is true once the holder has been attached.
     */
    fun setItemVisible(visible: Boolean) {
        val param = itemView.layoutParams as RecyclerView.LayoutParams
        if (visible) {
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT
            param.width = ViewGroup.LayoutParams.MATCH_PARENT
            itemView.visibility = View.VISIBLE
        } else {
            itemView.visibility = View.GONE
            param.height = 0
            param.width = 0
        }
        itemView.layoutParams = param
    }

    /**
     * Binds one workbench card; holders that take their data this way override it.
     */
    open fun bind(data: WorkBenchEntity?) {
    }
}
