/*
 * ViewPager whose swiping can be turned off at runtime. Paging starts enabled in both
 * constructors, and setPagingEnabled(false) makes both touch hooks return false before the parent
 * sees the event.
 */
package com.dornevik.kdt.business.goods.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁用翻页的 ViewPager
 */
public class CustomViewPager extends ViewPager {
    private boolean pagingEnabled;

    public CustomViewPager(Context context) {
        super(context);
        this.pagingEnabled = true;
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When paging is off, && short-circuits so ViewPager never handles the touch and returning
        // false lets the event go elsewhere; page changes made in code are not blocked here.
        return this.pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.pagingEnabled && super.onInterceptTouchEvent(event);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
