/*
 * Text view that dims to 0.7 alpha while pressed and returns to full alpha on release or cancel.
 */
package com.youzan.wantui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView

class YzAlphaTextView : TextView {

    constructor(context: Context?) : this(context,null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context,attrs,0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context,attrs,defStyleAttr) {
        // Being clickable makes super.onTouchEvent consume ACTION_DOWN, so the view keeps getting
        // the MOVE and UP events that set alpha.
        this.isClickable = true;
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A cancelled gesture restores full alpha just as a release does.
        when(event!!.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                this.alpha = 1f
            }
            MotionEvent.ACTION_DOWN -> {
                this.alpha = 0.7f
            }
            MotionEvent.ACTION_MOVE -> {
                this.alpha = 0.7f
            }
        }
        return super.onTouchEvent(event)
    }

}
