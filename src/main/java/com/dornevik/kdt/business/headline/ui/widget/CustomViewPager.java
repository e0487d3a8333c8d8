/*
 * When paging is off, both touch hooks return false without reaching the parent pager, so swipes
 * are neither intercepted nor turned into page moves. Paging starts enabled.
 */
package com.dornevik.kdt.business.headline.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义 ViewPager，用于控制是否响应滑动
 */
public class CustomViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return this.pagingEnabled && super.onInterceptTouchEvent(ev);

    }

    /**
     * Only the two touch hooks read this flag, so it applies from the next touch event and does
     * not block page changes made from code.
     */
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return this.pagingEnabled && super.onTouchEvent(ev);

    }
}
