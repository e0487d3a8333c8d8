package com.dornevik.kdt.overview.tangram.support

import android.content.Context
import com.dornevik.kdt.overview.tangram.getStringValue
import com.tmall.wireless.tangram.structure.BaseCell
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Runs the actions of the workbench's Tangram cells. A cell keeps the address of each action in
 * one of its params ("action" by default, or a named one such as "paymentAction"); the registered
 * listeners are asked in turn until one handles the address.
 */
object CDeliveryActionSupport {

    interface OnDoActionListener {
        /** @return whether the address was handled */
        fun onDoAction(context: Context, url: String?): Boolean
    }

    private const val DEFAULT_ACTION_KEY = "action"

    private val listeners = CopyOnWriteArrayList<OnDoActionListener>()

    @JvmStatic
    fun addListener(listener: OnDoActionListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    @JvmStatic
    fun removeListener(listener: OnDoActionListener) {
        listeners.remove(listener)
    }

    /** Asks each listener in turn; false when the address is empty or nobody handled it. */
    @JvmStatic
    fun doAction(context: Context, url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        for (listener in listeners) {
            if (listener.onDoAction(context, url)) {
                return true
            }
        }
        return false
    }

    /** Runs the action stored in the cell under [key]. */
    @JvmStatic
    @JvmOverloads
    fun handleAction(context: Context, cell: BaseCell<*>?, key: String = DEFAULT_ACTION_KEY): Boolean {
        if (cell == null) {
            return false
        }
        return doAction(context, cell.getStringValue(key))
    }

    /** A tap on the cell: runs its default action. */
    @JvmStatic
    fun handleClick(context: Context, cell: BaseCell<*>?): Boolean = handleAction(context, cell)

    /** Runs one of the cell's operations (a button or entry inside it), stored under [key]. */
    @JvmStatic
    @JvmOverloads
    fun operateMethod(context: Context, cell: BaseCell<*>?, key: String = DEFAULT_ACTION_KEY): Boolean =
            handleAction(context, cell, key)
}
