/*
 * Extends ObservableScrollView to notify a listener whenever a scroll change leaves the view
 * exactly at the bottom of its last child, and then forwards the change to the parent class as
 * usual.
 */
package com.dornevik.kdt.medium.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BottomListenScrollView extends ObservableScrollView{

    public BottomListenScrollView(Context context) {
        super(context);
    }

    public BottomListenScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomListenScrollView(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
    }

    private OnBottomListener listener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Requires at least one child; the last child is taken as the scrolled content.
        View view = getChildAt(getChildCount() - 1);

        // Remaining distance below the viewport. For example, a child bottom of 1500 with height
        // 600 and scrollY 900 gives 0, which fires the listener. Because the test is for exact
        // equality, the listener fires again on every change that lands at 0.
        int bottom = view.getBottom() - (getHeight() + getScrollY());

        if (bottom == 0 && listener != null) {
            listener.onBottomReached();
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnBottomListener(OnBottomListener l) {
        this.listener = l;
    }

    public interface OnBottomListener {
        void onBottomReached();
    }
}
