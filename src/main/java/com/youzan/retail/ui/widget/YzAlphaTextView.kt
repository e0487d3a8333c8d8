/*
 * Dims itself to 0.7 alpha while a touch is down or moving and restores full alpha on up or
 * cancel, then passes each event on to TextView's own handling.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView

class YzAlphaTextView : TextView{


    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        // Being clickable keeps TextView consuming the touch, so the MOVE, UP and CANCEL events
        // that restore alpha still arrive.
        isClickable = true;
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when(event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                alpha = 0.7f;
            }
            MotionEvent.ACTION_UP -> {
                alpha = 1.0f;
            }

            MotionEvent.ACTION_MOVE -> {
                alpha = 0.7f;
            }

            MotionEvent.ACTION_CANCEL -> {
                alpha = 1.0f;
            }
        }
        return super.onTouchEvent(event)
    }
}
