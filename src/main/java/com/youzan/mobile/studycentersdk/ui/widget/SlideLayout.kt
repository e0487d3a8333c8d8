/*
 * Watches touches passing through this FrameLayout and reports a horizontal swipe longer than a
 * quarter of the screen width to a listener when the finger lifts. It only observes in
 * onInterceptTouchEvent and always returns the superclass result, so children still receive the
 * events.
 */
package com.youzan.mobile.studycentersdk.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.youzan.mobile.studycentersdk.utils.StudySDKScreenUtils

class SlideLayout constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val screenWidth = StudySDKScreenUtils.getScreenWidth(context)
    private var downX: Float = 0f
    private var downY: Float = 0f
    private var slidingRight: Boolean = false
    private var slidingLeft: Boolean = false
    private var slideListener: OnSlideListener? = null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                downX = ev.x
                slidingRight = false
                slidingLeft = false
            }
            MotionEvent.ACTION_MOVE -> {
                val deltaX = ev.x - downX
                val deltaY = ev.y - downY
                // Both flags are recomputed on every move, so only the last move before the finger
                // lifts decides. With a 1080 px screen, ending 300 px right and 50 px down sets
                // slidingRight, while ending 200 px right sets neither.
                slidingRight = deltaX > screenWidth / 4 && Math.abs(deltaX) > Math.abs(deltaY)
                slidingLeft = deltaX < -screenWidth / 4 && Math.abs(deltaX) > Math.abs(deltaY)
            }
            MotionEvent.ACTION_UP -> {
                // The flags are reset on every down, so a tap after a swipe reports no
                // direction.
                if (slidingRight) {
                    slideListener?.onSlide(true)
                }
                if (slidingLeft) {
                    slideListener?.onSlide(false)
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    fun setOnSlideListener(onSlideListener: OnSlideListener) {
        slideListener = onSlideListener
    }

    interface OnSlideListener {
        fun onSlide(isRight: Boolean)
    }
}
