/*
 * Grid adapter for dashboard setting items that shows each title and a delete icon for items with
 * a type. It edits the list it was given in place. onItemMove swaps neighbours to reorder, while
 * onItemDismiss and a tap on a row remove items. On a tap, the callback set through setCallback
 * first gets the removed item through onItemClick, then the grid refreshes, then onClick fires.
 * Without a callback, taps still remove items.
 */
package com.dornevik.kdt.overview.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dornevik.kdt.core.utils.StringUtils
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.callback.DashboardDragItemClickCallback
import com.dornevik.kdt.overview.remote.response.DashboardSettingDataItem
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented

import java.util.Collections

class DataboardSettingGridAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchHelperAdapter {


    fun getDashboardItems(): MutableList<DashboardSettingDataItem>? {
        return dashboardItems
    }

    /**
     * Shares the caller's list reference, so moves and removals are seen by anyone holding that
     * list or reading it through getDashboardItems.
     */
    private var dashboardItems: MutableList<DashboardSettingDataItem>? = null

    constructor(datas: MutableList<DashboardSettingDataItem>?): this(){
        this.dashboardItems = datas
    }

    private var callback: DashboardDragItemClickCallback? = null

    override fun getItemCount(): Int {
        // A null list counts as empty, so rows are bound only when a list is set.
        return dashboardItems?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is DashboardItemViewHolder -> {
                holder.bind(dashboardItems!![position])
                holder.itemView.setOnClickListener(object : View.OnClickListener{
                    @AutoTrackInstrumented
                    override fun onClick(v: View) {
                        AutoTrackHelper.trackViewOnClick(v)
                        // The position is read from the holder at click time, so moves and
                        // removals that do not rebind the row still yield the current
                        // position.
                        val currentPosition = holder.adapterPosition
                        if (currentPosition == RecyclerView.NO_POSITION) return
                        // The item is passed to the callback before it is removed. Reversing the
                        // order would pass the following item, or throw on the last position.
                        callback?.onItemClick(this@DataboardSettingGridAdapter.getDashboardItems()!![currentPosition])
                        getDashboardItems()!!.removeAt(currentPosition)
                        // A full refresh rebinds the rows after the removed one, so every row
                        // matches the shifted list.
                        notifyDataSetChanged()
                        callback?.onClick()
                    }
                })
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_dashboard_drag, parent, false)
        return DashboardItemViewHolder(view)
    }

    /**
     * Moves by adjacent swaps so the items in between shift by one. For 1 to 3 the swaps are (1,2)
     * then (2,3): the item ends at 3 and the old items 2 and 3 move to 1 and 2. For 3 to 1 the
     * swaps are (3,2) then (2,1). Equal positions swap nothing.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(dashboardItems, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(dashboardItems, i, i - 1)
            }
        }
        notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * Removes the row immediately, without the callbacks a tap triggers.
     */
    override fun onItemDismiss(position: Int) {
        dashboardItems!!.removeAt(position)
        notifyItemRemoved(position)
    }

    class DashboardItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ItemTouchHelperViewHolder {
        private val titleView: TextView = itemView.findViewById(R.id.title)
        private val deleteImage: ImageView = itemView.findViewById(R.id.img_del)

        override fun onItemSelected() {
        }

        override fun onItemClear() {
        }

        fun bind(entity: DashboardSettingDataItem) {
            titleView.text=entity.title
            // INVISIBLE keeps the icon's space, so titles stay aligned whether or not the icon
            // shows.
            if (StringUtils.isEmpty(entity.type)) {
                deleteImage.visibility= View.INVISIBLE
            } else {
                deleteImage.visibility= View.VISIBLE
            }
        }
    }

    fun setCallback(callback: DashboardDragItemClickCallback?) {
        this.callback = callback
    }

}
