package com.youzan.mobile.zui.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A scroll view that tells its listener when it has been scrolled to the bottom.
 */
public class BottomListenScrollView extends ScrollView {

    public interface OnScrollToBottomListener {
        void onScrollToBottom();
    }

    private OnScrollToBottomListener listener;

    public BottomListenScrollView(Context context) {
        super(context);
    }

    public BottomListenScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomListenScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollToBottomListener(OnScrollToBottomListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View child = getChildAt(0);
        if (listener != null && child != null && t > oldt
                && t + getHeight() >= child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom()) {
            listener.onScrollToBottom();
        }
    }
}
