/*
 * Wraps its children and lets a listener decide, when the finger lifts, whether the gesture is
 * taken away from them. Drags past the touch slop stay with the children.
 */
package com.youzan.mobile.biz.wsc.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MaskingLayout extends FrameLayout {

    private MaskingListener maskingListener;

    private float lastY;
    private float lastX;

    private int touchSlop;

    public MaskingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // System touch slop in pixels; movement up to this distance from the down point still
        // counts as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MaskingLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (maskingListener != null) {
                    // The listener's return value becomes the intercept decision; true takes the
                    // gesture and sends the children a cancel.
                    return maskingListener.onMaskTouched();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = Math.abs(ev.getX() - lastX);
                float deltaY = Math.abs(ev.getY() - lastY);
                // Declining here only skips this event; a later lift is still offered to the
                // listener.
                if (deltaX > touchSlop || deltaY > touchSlop) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setMaskingListener(MaskingListener listener) {
        this.maskingListener = listener;
    }

    public interface MaskingListener {
        boolean onMaskTouched();
    }

}
