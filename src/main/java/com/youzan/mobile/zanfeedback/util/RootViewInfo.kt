/*
 * Pairs a window's root view with its WindowManager layout params and records the view's on-screen
 * position once, at construction. Equality and hashing use only view and layoutParams.
 */
package com.youzan.mobile.zanfeedback.util

import android.view.View
import android.view.WindowManager

internal class RootViewInfo(
        val view: View,
        val layoutParams: WindowManager.LayoutParams
) {

    /**
     * Each coordinate makes its own getLocationOnScreen call and is not refreshed if the view
     * later moves.
     */
    val screenX: Int = IntArray(2).run {
        view.getLocationOnScreen(this)
        this[0]
    }

    val screenY: Int = IntArray(2).run {
        view.getLocationOnScreen(this)
        this[1]
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is RootViewInfo -> view == other.view && layoutParams == other.layoutParams
            else -> false
        }
    }

    override fun hashCode(): Int {
        var result = view.hashCode()
        result = 31 * result + layoutParams.hashCode()
        return result
    }

    override fun toString(): String {
        return "RootViewInfo(view=$view, layoutParams=$layoutParams)"
    }
}
