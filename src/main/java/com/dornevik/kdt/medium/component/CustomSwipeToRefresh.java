/*
 * A SwipeRefreshLayout that stops intercepting a gesture once the finger has moved sideways from
 * its down point by more than the touch slop. Horizontal drags are then left to child views, and
 * vertical pulls still reach the refresh handling.
 */
package com.dornevik.kdt.medium.component;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    private int touchSlop;

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        // Touch slop is the device-scaled distance a pointer must move before the motion counts as
        // a drag.
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    private float downX;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                MotionEvent downEvent = MotionEvent.obtain(ev);
                downX = downEvent.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance is checked. For example, with a slop of 16 and a 20 px
                // sideways move, this returns false, so the children keep the gesture.
                float deltaX = Math.abs(ev.getX() - downX);
                if (deltaX > touchSlop) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            default:
                break;

        }

        return super.onInterceptTouchEvent(ev);
    }
}
