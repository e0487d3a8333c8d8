/*
 * Backs the draggable grid. The adapter mutates the list it is given and binds each item's
 * platformName into an inflated cell. It applies move and remove requests from the drag interface
 * by changing the list and then notifying RecyclerView. copyItems hands out a new list holding the
 * same entity objects.
 */
package com.youzan.mobile.biz.common.weex.component.draggable

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.TextView
import com.youzan.mobile.biz.R
import java.util.Collections

class YzDraggableItemsListAdapter(private val mDataList:MutableList<YzDraggableItemEntity>):RecyclerView.Adapter<RecyclerView.ViewHolder>(),YzDraggbleItemTouchHelperAdapter{

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // Moves by adjacent swaps so the items between the two positions shift by one; moving 1 to
        // 3 swaps (1,2) then (2,3), leaving the item at 3 and the old items at 2 and 3 at 1 and 2.
        if (fromPosition < toPosition) {
            for (i in fromPosition..toPosition - 1) {
                Collections.swap(mDataList, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1){
                Collections.swap(mDataList, i, i - 1)
            }
        }
        notifyItemMoved(fromPosition,toPosition)
    }

    fun replaceData(dataList:List<YzDraggableItemEntity>) {
        mDataList.clear()
        mDataList.addAll(dataList)
        notifyDataSetChanged()
    }

    fun copyItems():List<YzDraggableItemEntity> {
        val result = mutableListOf<YzDraggableItemEntity>()
        result.addAll(mDataList)
        return result
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is YzDraggableItemsListAdapter.DraggableItemViewHolder) {
            viewHolder.bind(mDataList[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sdk_view_weex_draggable_list_item,parent,false)
        return YzDraggableItemsListAdapter.DraggableItemViewHolder(view)
    }

    /**
     * position must be a valid index in the list; removeAt throws otherwise.
     */
    override fun onItemRemove(position: Int) {
        mDataList.removeAt(position)
        notifyItemRemoved(position)
    }

    class DraggableItemViewHolder(itemView:View):RecyclerView.ViewHolder(itemView),AppItemTouchHelperViewHolder{

        private val nameView = itemView.findViewById<TextView>(R.id.tv_draggable_item_name)

        fun bind(entity:YzDraggableItemEntity?) {
            nameView.text = entity?.platformName
        }

        override fun onItemSelected() {
        }

        override fun onItemClear() {
        }
    }
}
