/*
 * Keeps one shared list of action listeners and sends actions to them. Callers register handlers
 * with addListener, then call doAction with a type, content and source details, and listeners are
 * tried in the order they were added.
 */
package com.dornevik.kdt.overview.callback

import android.content.Context

class ActionClickSupport {

    interface OnDoActionListener {
        fun onDoAction(context: Context, actionType: String, content: String?, isOutSide: Boolean, loadSource: Int, shareSource: Map<String, String>?): Boolean
    }

    companion object {
        /**
         * Public and mutable, so code other than addListener can change it; the insertion order is
         * the order in which listeners are tried.
         */
        val listeners = mutableListOf<OnDoActionListener>()

        @JvmStatic
        fun addListener(listener: OnDoActionListener) {
            this.listeners.add(listener)
        }

        @JvmStatic
        fun doAction(context: Context, type: String, content: String?, isOutSide: Boolean = false, loadSource: Int = -1, shareSource: Map<String, String>? = null): Boolean {
            // A null content returns false before any listener is asked, so listeners always get
            // non-null content even though the type allows null.
            if (content == null) {
                return false
            }
            // each registered listener is asked until one handles the action
            for (listener in this.listeners) {
                if (listener.onDoAction(context, type, content, isOutSide, loadSource, shareSource)) {
                    return true
                }
            }
            // Reached when the list is empty or no listener returned true.
            return false
        }
    }
}
