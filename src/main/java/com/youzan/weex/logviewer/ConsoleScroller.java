package com.youzan.weex.logviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Scroll view around the Weex log console. While the user touches it, {@link #userScrolling} is
 * set, so that new log lines don't pull the view back to the bottom.
 */
public class ConsoleScroller extends ScrollView {

    public boolean userScrolling = false;

    public ConsoleScroller(Context context) {
        super(context);
    }

    public ConsoleScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConsoleScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                userScrolling = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Scrolled back to the end: follow new lines again.
                userScrolling = getChildCount() > 0
                        && getScrollY() + getHeight() < getChildAt(0).getHeight();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
