package com.youzan.mobile.biz.common.weex.component.draggable

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper

/**
 * Lets the user reorder the items of a YzDraggableItemsListView by dragging (in every direction
 * on a grid, up and down on a list) and hands each move to the adapter; swiping is off. A held
 * view holder that is an AppItemTouchHelperViewHolder is told when it is picked up and let go.
 */
class YzDraggableItemsTouchHelperCallback(
        private val adapter: YzDraggbleItemTouchHelperAdapter
) : ItemTouchHelper.Callback() {

    private var longPressDrag: Boolean = false

    /** Dragging starts on a long press only while this is true. */
    var isLongPressDragEnabled: Boolean
        @JvmName("longPressDragEnabled") get() = longPressDrag
        set(value) {
            longPressDrag = value
        }

    override fun isLongPressDragEnabled(): Boolean = longPressDrag

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags = if (recyclerView.layoutManager is GridLayoutManager) {
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        } else {
            ItemTouchHelper.UP or ItemTouchHelper.DOWN
        }
        return makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder,
                        target: RecyclerView.ViewHolder): Boolean {
        adapter.onItemMove(source.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter.onItemRemove(viewHolder.adapterPosition)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            (viewHolder as? AppItemTouchHelperViewHolder)?.onItemSelected()
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        (viewHolder as? AppItemTouchHelperViewHolder)?.onItemClear()
    }
}
