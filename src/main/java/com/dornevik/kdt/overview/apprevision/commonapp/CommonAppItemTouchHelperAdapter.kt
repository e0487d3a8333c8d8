package com.dornevik.kdt.overview.apprevision.commonapp

/**
 * Lets a drag helper reorder or delete rows by adapter position.
 */
interface CommonAppItemTouchHelperAdapter {

    /**
     * Moves the item at [fromPosition] to [toPosition].
     */
    fun onItemMove(fromPosition: Int, toPosition: Int)

    /**
     * Removes the item at [position].
     */
    fun onItemRemove(position: Int)
}
