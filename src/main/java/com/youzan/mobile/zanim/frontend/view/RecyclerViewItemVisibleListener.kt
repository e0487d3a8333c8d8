/*
 * Reports which item positions were completely visible around a scroll gesture, once scrolling
 * comes to rest. On the first DRAGGING or SETTLING state of a gesture it records the first and
 * last completely visible positions. On IDLE it reads them again and passes a range to the
 * callback: if a drag took place, the range spans both the start and end positions, otherwise only
 * the end ones. The RecyclerView must use a LinearLayoutManager, or the casts throw.
 */
package com.youzan.mobile.zanim.frontend.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log

class RecyclerViewItemVisibleListener(
    private val visibleListener: (firstPosition: Int, lastPosition: Int) -> Unit
) : RecyclerView.OnScrollListener() {
    /**
     * Only the first DRAGGING/SETTLING event of a gesture records start positions. Without this
     * flag, the SETTLING that follows a drag would overwrite them with mid-scroll values.
     */
    private var positionsRecorded: Boolean = false
    private var isDragging: Boolean = false
    /**
     * Starts at -1. The layout manager also returns -1 when no item is completely visible.
     */
    private var startFirstPosition: Int = -1
    private var startLastPosition: Int = -1

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                Log.i("admin", "SCROLL_STATE_IDLE")
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val endFirstPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                val endLastPosition = layoutManager.findLastCompletelyVisibleItemPosition()

                val integers = arrayOf(
                    endFirstPosition,
                    endLastPosition,
                    startLastPosition,
                    startFirstPosition
                )
                // Example: a drag starts with 0..4 visible and ends with 6..10, so the callback
                // gets (0, 10). A settle with no drag reports only the end positions, such as (6,
                // 10).
                val start = if (isDragging) integers.min()!! else Math.min(
                    endFirstPosition,
                    endLastPosition
                )
                val end = if (isDragging) integers.max()!! else Math.max(
                    endFirstPosition,
                    endLastPosition
                )
                visibleListener.invoke(start, end)
                // Reset so the next gesture records fresh start positions.
                positionsRecorded = false
                isDragging = false
            }
            RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> {
                Log.i("admin", "SCROLL_STATE_DRAGGING or SCROLL_STATE_SETTLING")
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isDragging = true
                }
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                if (positionsRecorded || layoutManager.itemCount == 0) {
                    return
                }
                positionsRecorded = true
                startFirstPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                startLastPosition = layoutManager.findLastCompletelyVisibleItemPosition()
            }
        }
        super.onScrollStateChanged(recyclerView, newState)
    }
}
