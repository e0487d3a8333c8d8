package com.dornevik.kdt.overview.adapter

/**
 * Receives the drag (move) and swipe (dismiss) results of an ItemTouchHelper callback.
 */
interface ItemTouchHelperAdapter {
    fun onItemMove(fromPosition: Int, toPosition: Int)
    fun onItemDismiss(position: Int)
}
