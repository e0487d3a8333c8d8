/*
 * Turns raw touches on a RecyclerView into item tap and long-press callbacks. It feeds each event
 * to a gesture detector and maps the touch point to the view holder of the child under it.
 * Subclasses supply onItemClick and onItemLongClick. Hit testing uses mRecyclerView, so the
 * listener belongs on that same RecyclerView.
 */
package com.dornevik.kdt.overview.apprevision.commonapp

import android.support.v4.view.GestureDetectorCompat
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.MotionEvent

abstract class OnRecyclerViewItemClickListener(private val mRecyclerView: RecyclerView)
    : RecyclerView.OnItemTouchListener {

    private val gestureDetector = GestureDetectorCompat(mRecyclerView.context, ItemTouchHelperGestureListener())

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(e)
        // Returning false never takes the gesture away from the RecyclerView, so scrolling and
        // child clicks keep working while the detector only watches.
        return false
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        gestureDetector.onTouchEvent(e)
    }

    abstract fun onItemClick(viewHolder: RecyclerView.ViewHolder?)

    abstract fun onItemLongClick(viewHolder: RecyclerView.ViewHolder?)

    private inner class ItemTouchHelperGestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onLongPress(e: MotionEvent) {
            // findChildViewUnder returns null over gaps or padding, and then no callback fires.
            val child = mRecyclerView.findChildViewUnder(e.x, e.y)
            if (child != null) {
                val viewHolder = mRecyclerView.getChildViewHolder(child)
                this@OnRecyclerViewItemClickListener.onItemLongClick(viewHolder)
            }
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val child = mRecyclerView.findChildViewUnder(e.x, e.y)
            if (child != null) {
                val viewHolder = mRecyclerView.getChildViewHolder(child)
                this@OnRecyclerViewItemClickListener.onItemClick(viewHolder)
            }
            // true tells the detector that the tap was handled; it does not change the
            // RecyclerView's own touch handling.
            return true
        }
    }
}
