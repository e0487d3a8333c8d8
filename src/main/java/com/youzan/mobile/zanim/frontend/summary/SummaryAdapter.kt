/*
 * Shows items in a RecyclerView and tracks which positions are selected, capped at maxSelected (3
 * by default). A click goes from a ViewHolder through its click listener to the adapter. The
 * adapter asks the optional listener whether to allow the change, then updates selectedPositions
 * and the item's selected flag and redraws that row. setData loads items with an initial
 * selection, and deselectItem clears one position from outside.
 */
package com.youzan.mobile.zanim.frontend.summary

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.view.list.ItemHolder
import java.util.Collections

internal abstract class SummaryAdapter<T : Any>(val maxSelected: Int = 3) : RecyclerView.Adapter<SummaryAdapter.ViewHolder<T>>() {
    private val items = ArrayList<ItemHolder<out T>>()
    private val selectedPositions = ArrayList<Int>()
    private val clickListener = object : OnItemClickedListener<T> {
        override fun onItemClicked(holder: ViewHolder<T>) {
            // Clicking a selected row deselects it; otherwise the row is selected, unless the cap
            // has been reached.
            if (selectedPositions.contains(holder.adapterPosition)) {
                // A null listener yields null, which is not false, so the change goes ahead; only
                // an explicit false from the listener blocks it.
                if (listener?.onItemSelectChanged(holder, false) != false) {
                    selectedPositions.remove(holder.adapterPosition)
                    items[holder.adapterPosition].selected = false
                }
            } else {
                // With maxSelected 3 and three rows already chosen, a fourth click shows a hint
                // and returns before any change or redraw.
                if (selectedPositions.size >= maxSelected) {
                    Toast.makeText(holder.itemView.context, R.string.zanim_session_summary_tag_hint, Toast.LENGTH_LONG).show()
                    return
                }
                if (listener?.onItemSelectChanged(holder, true) != false) {
                    selectedPositions.add(holder.adapterPosition)
                    items[holder.adapterPosition].selected = true
                }
            }
            // Also runs when the listener refused, so the row is redrawn from its unchanged flag.
            notifyItemChanged(holder.adapterPosition)
        }
    }

    var listener: OnItemSelectChangedLister<T>? = null

    val visibleItems: List<ItemHolder<out T>>
        get() = Collections.unmodifiableList(items)

    fun setData(items: List<ItemHolder<out T>>, selectedPositions: List<Int>) {
        this.items.clear()
        this.items.addAll(items)
        this.selectedPositions.clear()
        this.selectedPositions.addAll(selectedPositions)
        // Each initial position must be a valid index into the new items, or this loop throws.
        for (position in this.selectedPositions) {
            this.items[position].selected = true
        }
        notifyDataSetChanged()
    }

    fun deselectItem(position: Int) {
        // Boxing the position makes remove match by value rather than by index; if the position
        // was not selected, nothing changes.
        if (selectedPositions.remove(Integer.valueOf(position))) {
            items[position].selected = false
            notifyItemChanged(position)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder<T>, position: Int) {
        holder.bind(items[position])
        // Every bound holder reports its clicks to the adapter's single shared listener.
        holder.setClickListener(clickListener)
    }

    abstract class ViewHolder<T : Any>(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private lateinit var itemHolder: ItemHolder<out T>
        private var clickListener: OnItemClickedListener<T>? = null

        /**
         * Reading item before the first bind throws, because itemHolder is lateinit.
         */
        val item: T
            get() = itemHolder.item

        fun setClickListener(listener: OnItemClickedListener<T>?) {
            this.clickListener = listener
        }

        @AutoTrackInstrumented
        override fun onClick(v: View) {
            AutoTrackHelper.trackViewOnClick(v)
            clickListener?.onItemClicked(this)
        }

        open fun bind(itemHolder: ItemHolder<out T>) {
            // setSelected runs before itemHolder is assigned, so on a first bind it cannot read
            // item.
            setSelected(itemHolder.selected)
            this.itemHolder = itemHolder
        }

        abstract fun setSelected(isSelected: Boolean)
    }

    interface OnItemClickedListener<T : Any> {
        fun onItemClicked(holder: ViewHolder<T>)
    }

    interface OnItemSelectChangedLister<T : Any> {
        /**
         * call when item select/deselect
         *
         * @param holder
         * @param select select/deselect
         * @return should allow to select the item.
         */
        fun onItemSelectChanged(holder: ViewHolder<T>, select: Boolean): Boolean
    }
}
