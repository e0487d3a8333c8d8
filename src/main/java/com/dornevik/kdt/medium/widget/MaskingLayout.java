/*
 * A FrameLayout that lets a listener decide whether to take over a tap before its children see the
 * lift. A gesture that moves more than the touch slop on either axis is left to the children. The
 * down position recorded on ACTION_DOWN is the reference for that slop test.
 */
package com.dornevik.kdt.medium.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MaskingLayout extends FrameLayout {

    private float downX;
    private float downY;
    private MaskingListener listener;
    private int touchSlop;

    public MaskingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MaskingLayout (Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float newX = ev.getX();
                float newY = ev.getY();
                float dx = Math.abs(newX - downX);
                float dy = Math.abs(newY - downY);

                // Is there enough of a move to make it a touch or not?
                if (dx > touchSlop || dy > touchSlop) {
                    // Returning false leaves drags and scrolls to the children.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    // The listener's answer decides whether the lift is taken from the children.
                    // Without a listener, the FrameLayout default applies.
                    return listener.shouldIntercept();
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setMaskingListener(MaskingListener listener) {
        this.listener = listener;
    }

    /**
     * Called on each finger lift to ask whether the layout should intercept it.
     */
    public interface MaskingListener {
        public boolean shouldIntercept();
    }
}
