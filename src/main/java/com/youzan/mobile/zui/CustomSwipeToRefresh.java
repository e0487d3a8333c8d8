/*
 * Swipe-to-refresh layout that stops intercepting a gesture once the finger has moved sideways
 * more than the touch slop from its down point. Such gestures are left to its children, and every
 * other event goes through the normal interception logic.
 */
package com.youzan.mobile.zui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CustomSwipeToRefresh extends SwipeRefreshLayout {
    private int mTouchSlop;

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    private float lastDownX;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reads X from the down position used for later moves.
                lastDownX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance is measured: with a slop of 16, a down at x=100 and a
                // move to x=120 give 20, so that move is left to the child.
                float xDiff = Math.abs(event.getX() - lastDownX);
                // disallow scrolling vertically if scrolling horizontally.
                if (xDiff > mTouchSlop) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
