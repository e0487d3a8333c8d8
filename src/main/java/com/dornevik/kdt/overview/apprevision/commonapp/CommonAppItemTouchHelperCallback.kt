/*
 * Drives drag-to-reorder of the common-app list for an ItemTouchHelper. The owner toggles editing
 * through setEditEnabled, which gates both long-press drag and the movement flags. onMove passes
 * each step of a drag to the adapter as a position move. onSelectedChanged and clearView tell the
 * row's holder when a drag starts and ends. Swiping is off.
 */
package com.dornevik.kdt.overview.apprevision.commonapp

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper

/**
 * Drags the common apps into a new order while editing is enabled; no swipe. The row being dragged
 * and the row let go hear it through [AppItemTouchHelperViewHolder].
 */
class CommonAppItemTouchHelperCallback(private val adapter: CommonAppItemTouchHelperAdapter?) : ItemTouchHelper.Callback() {

    /**
     * Starts off, so a newly made callback moves nothing until the owner enables editing.
     */
    private var editEnabled = false

    fun setEditEnabled(enabled: Boolean) {
        editEnabled = enabled
    }

    override fun isLongPressDragEnabled(): Boolean = editEnabled

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Only app rows move: the add row (no touch-helper holder) stays where it is.
        if (!editEnabled || viewHolder !is AppItemTouchHelperViewHolder || viewHolder is CommonAppItemListAdapter.CommonAppItemAddViewHolder) {
            return makeMovementFlags(0, 0)
        }
        // In a grid, neighbours sit beside a tile as well as above and below it, so a tile may
        // move in all four directions. Any other layout manager gets vertical drag only.
        val dragFlags = if (recyclerView.layoutManager is GridLayoutManager) {
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        } else {
            ItemTouchHelper.UP or ItemTouchHelper.DOWN
        }
        return makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Returning false refuses a drop onto a row of another view type, so a dragged app never
        // trades places with such a row.
        if (source.itemViewType != target.itemViewType) {
            return false
        }
        // Called for each swap during a drag, with both positions taken before the move. The
        // adapter has to move its data and notify, or the list and its data fall out of step.
        adapter?.onItemMove(source.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter?.onItemRemove(viewHolder.adapterPosition)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // When a drag ends the helper passes IDLE with a null holder, so only a start is reported
        // here. The end goes through clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder is AppItemTouchHelperViewHolder) {
            viewHolder.onItemSelected()
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // The base class resets the view's drag translation and elevation first, then the holder
        // restores its own look.
        super.clearView(recyclerView, viewHolder)
        if (viewHolder is AppItemTouchHelperViewHolder) {
            viewHolder.onItemClear()
        }
    }
}
