/*
 * Reports each change of scroll position to at most one listener, and adds a scroll to a point
 * that is animated over a given time. The listener is kept in one field, so setting a new one
 * replaces the old one, and setting null stops the reports.
 */
package com.youzan.mobile.zui.scrollview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view that reports every scroll change to a listener and can scroll to a place over a
 * given duration.
 */
public class ScrollViewWithScrollToListener extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(ScrollViewWithScrollToListener scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener;

    public ScrollViewWithScrollToListener(Context context) {
        super(context);
    }

    public ScrollViewWithScrollToListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewWithScrollToListener(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The superclass handler runs before the listener hears of the change. The listener gets
        // this view along with the new and old offsets.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    /** Scrolls to (x, y) over {@code durationMs} milliseconds. */
    public void scrollToWithDuration(int x, int y, int durationMs) {
        // Each animator starts from the offset read when the call is made. The two animators drive
        // their properties independently and share only the duration.
        ObjectAnimator xAnim = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), x);
        ObjectAnimator yAnim = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), y);
        xAnim.setDuration(durationMs);
        yAnim.setDuration(durationMs);
        xAnim.start();
        yAnim.start();
    }
}
