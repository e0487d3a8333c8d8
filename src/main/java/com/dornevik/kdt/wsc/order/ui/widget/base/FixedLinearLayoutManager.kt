package com.dornevik.kdt.wsc.order.ui.widget.base

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log

/**
 * LinearLayoutManager for lists whose data is swapped while a layout pass is pending: the
 * "Inconsistency detected" IndexOutOfBoundsException of such a pass is logged instead of crashing,
 * and the next pass lays the new data out.
 */
class FixedLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.e("FixedLinearLayoutManager", "layout skipped", e)
        }
    }

    override fun supportsPredictiveItemAnimations(): Boolean = false
}
