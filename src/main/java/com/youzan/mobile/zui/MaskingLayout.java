/*
 * Records where each gesture starts and lets moves beyond the system touch slop pass through to
 * the children. On finger up, the registered MaskingListener decides whether this layout
 * intercepts the gesture.
 */
package com.youzan.mobile.zui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 点击时由MaskingListener决定是否拦截touch事件
 */

public class MaskingLayout extends FrameLayout {

    /**
     * Returning true intercepts the up event, so the child handling the gesture gets ACTION_CANCEL
     * instead of the up; false leaves the event to the child.
     */
    public interface MaskingListener {
        boolean onMaskClick();
    }

    private MaskingListener maskingListener;

    private float downX;
    private float downY;
    /**
     * Scaled for the screen density by ViewConfiguration, in pixels.
     */
    private int touchSlop;


    public MaskingLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MaskingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMaskingListener(MaskingListener listener) {
        this.maskingListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // getAction includes pointer index bits, so secondary-pointer events match no case and go
        // to the superclass.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);

                // moved beyond the touch slop: a scroll, not a tap
                if (dx > touchSlop || dy > touchSlop) {
                    return false;
                }
                break;
            // This is reached only while a child handles the gesture; when no child consumes the
            // down event, later events skip this method and the listener is not asked.
            case MotionEvent.ACTION_UP:
                // With no listener set, the decision falls to FrameLayout's default.
                if (maskingListener != null) {
                    return maskingListener.onMaskClick();
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
