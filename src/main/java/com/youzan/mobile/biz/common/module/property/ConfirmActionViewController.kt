/*
 * Groups ConfirmActionView instances so they can be shown, hidden or have their confirm state
 * cleared together. The expanded flag records whether showAll or hideAll ran last, and toggleAll
 * switches between them. Views of other types are ignored when added or removed.
 */
package com.youzan.mobile.biz.common.module.property

import android.view.View

import com.youzan.mobile.biz.retail.common.widget.ConfirmActionView

class ConfirmActionViewController {
    private var expanded = false
    private val actionViews = mutableListOf<ConfirmActionView>()

    fun addView(view: View?) {
        if (view is ConfirmActionView) {
            actionViews.add(view)
        }
    }

    fun removeView(view: View?) {
        if (view is ConfirmActionView) {
            actionViews.remove(view)
        }
    }

    /**
     * Clears the confirm state on every registered view except the given one, so only one stays in
     * its confirm state.
     */
    fun deselectOthers(except: ConfirmActionView) {
        actionViews.forEach {
            if (it != except) {
                it.setConfirmShow(false)
            }
        }
    }

    fun isExpanded() = expanded

    fun showAll() {
        expanded = true
        actionViews.forEach {
            it.updateVisibility(true, false, false)
        }
    }

    fun deselectAll() {
        actionViews.forEach {
            it.setConfirmShow(false)
        }
    }

    fun hideAll() {
        expanded = false
        actionViews.forEach {
            it.updateVisibility(false, false, false)
        }
    }

    fun toggleAll() {
        if (expanded) {
            hideAll()
        } else {
            showAll()
        }
    }
}
