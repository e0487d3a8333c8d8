/*
 * Extends ViewPager with a switch that, when off, makes the pager ignore all touch input so the
 * user cannot swipe between pages.
 */
package com.youzan.mobile.studycentersdk.ui.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class CustomViewPager : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private var pagingEnabled = true

    /**
     * Short-circuiting skips the superclass entirely when paging is off, so ViewPager never starts
     * tracking a drag and child views keep the gesture.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return pagingEnabled && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return pagingEnabled && super.onTouchEvent(ev)
    }

    // 此方法用于禁止viewpager的滑动
    fun setPagingEnabled(enabled: Boolean) {
        pagingEnabled = enabled
    }

}
