/*
 * A ViewPager whose swiping can be switched off. While pagingEnabled is false, both touch hooks
 * return false without calling the pager's own handling, so drags neither steal touches from
 * children nor change the page. setCurrentItem is not overridden and still changes the page.
 */
package com.dornevik.kdt.medium.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PagingEnableConfigurableViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public PagingEnableConfigurableViewPager(Context context) {
        super(context);
    }

    public PagingEnableConfigurableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return this.pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return this.pagingEnabled && super.onTouchEvent(ev);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

}
