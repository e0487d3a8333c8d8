/*
 * Wraps an edit text so that a listener can consume key events before the input method sees them,
 * and so that touch input can be switched off. dispatchKeyEventPreIme asks the listener first and
 * uses the normal handling only when the listener declines. dispatchTouchEvent drops every touch
 * while editable is false.
 */
package com.youzan.wantui.widget.input

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.TextView

class KeyEventInterceptorEditText : AppCompatEditText {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    var dispatchKeyEventListener: DispatchKeyEventListener? = null

    /**
     * Only touches are blocked when false; key events and text set from code still reach the view.
     */
    var editable = true

    override fun dispatchKeyEventPreIme(event: KeyEvent): Boolean {
        val listener = dispatchKeyEventListener
        return if (listener != null && listener.handleKeyEvent(event, this)) {
            true
        } else super.dispatchKeyEventPreIme(event)

    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        return if (editable) {
            super.dispatchTouchEvent(event)
        } else {
            false
        }
    }

    interface DispatchKeyEventListener {

        fun handleKeyEvent(event: KeyEvent, textView: TextView): Boolean

    }

}
