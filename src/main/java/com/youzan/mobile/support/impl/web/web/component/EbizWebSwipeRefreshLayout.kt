/*
 * Pull-to-refresh layout that lets an optional callback decide whether the content can still
 * scroll up. It stops intercepting touches once a drag proves mostly horizontal, so the child gets
 * sideways swipes. The down point is recorded on DOWN, and the horizontal flag stays latched until
 * UP, CANCEL or the next DOWN clears it.
 */
package com.youzan.mobile.support.impl.web.web.component

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

class EbizWebSwipeRefreshLayout constructor(context: Context, attrs: AttributeSet) : SwipeRefreshLayout(context, attrs) {

    private var canChildScrollUpCallback: CanChildScrollUpCallback? = null

    private val mTouchSlop: Int

    private var isHorizontalDrag: Boolean = false
    private var downY: Float = 0.toFloat()
    private var downX: Float = 0.toFloat()

    init {
        mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    /**
     * When a callback is set, its answer alone decides, and true blocks the refresh pull; without
     * one, the base class check applies.
     */
    override fun canChildScrollUp(): Boolean {
        return if (null != canChildScrollUpCallback) {
            canChildScrollUpCallback!!.canChildScrollUp2()
        } else {
            super.canChildScrollUp()
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.y
                downX = event.x
                isHorizontalDrag = false
            }

            MotionEvent.ACTION_UP -> isHorizontalDrag = false

            MotionEvent.ACTION_MOVE -> {
                if (isHorizontalDrag) {
                    return false
                }
                val moveY = event.y
                val moveX = event.x

                val absX = Math.abs(moveX - downX)
                val absY = Math.abs(moveY - downY)

                // With a slop of 8, dx 20 and dy 5 latches horizontal. A dx of 6 stays within the
                // slop, and dx 10 with dy 12 is mostly vertical, so both fall through.
                if (absX > mTouchSlop && absX > absY) {
                    //如果X轴位移大于Y轴，则解析为横向滑动
                    isHorizontalDrag = true
                    return false
                }
            }

            MotionEvent.ACTION_CANCEL -> isHorizontalDrag = false
        }
        // All events not claimed as horizontal still reach the base class, which needs them to
        // track its own pull.
        return super.onInterceptTouchEvent(event)
    }

    fun setCanChildScrollUpCallback(canChildScrollUpCallback: CanChildScrollUpCallback) {
        this.canChildScrollUpCallback = canChildScrollUpCallback
    }

    interface CanChildScrollUpCallback {
        fun canChildScrollUp2(): Boolean
    }
}
