package com.youzan.wantui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.widget.LinearLayout

class ZanLinearLayout : LinearLayout {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Alpha is restored on UP or CANCEL, or when the event is not handled; unlike ZanAlphaLinearLayout
     * this view is not made clickable, so it may not receive those events.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Logs every touch event, including each move.
        Log.i("ZanLinearLayout", "onTouchEvent: ");
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                alpha = 0.7f
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                alpha = 1f
            }
            MotionEvent.ACTION_MOVE -> {

                alpha = 0.7f
            }
        }
        val handled = super.onTouchEvent(event)
        if (!handled) {
            alpha = 1f
        }
        return handled
    }
}
