/*
 * A LinearLayout that dims itself to 70% opacity while pressed and restores full opacity when the
 * touch is released or cancelled.
 */
package com.youzan.wantui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

class ZanAlphaLinearLayout : LinearLayout {

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Forced clickable so super.onTouchEvent consumes DOWN and the later UP or CANCEL reach
        // this view to restore alpha.
        isClickable = true
    }


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A null event throws here because of the !!.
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
        return super.onTouchEvent(event)
    }

}
