/*
 * A ViewPager whose swipe paging can be switched off at runtime. One flag, true by default and set
 * through setHorizontalScrollable, gates both touch entry points.
 */
package com.youzan.mobile.biz.retail.common.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以控制左右滑的ViewPager
 */

public class ScrollableViewPager extends ViewPager {

  private boolean horizontalScrollable = true;

  public ScrollableViewPager(@NonNull Context context) {
    super(context);
  }

  public ScrollableViewPager(@NonNull Context context,
      @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * When paging is off, returning false here and in onTouchEvent means the pager neither takes
   * gestures from its children nor pages itself. Otherwise ViewPager's own handling runs.
   */
  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (!horizontalScrollable) return false;
    return super.onInterceptTouchEvent(ev);
  }

  @Override public boolean onTouchEvent(MotionEvent ev) {
    if (!horizontalScrollable) return false;
    return super.onTouchEvent(ev);
  }

  public void setHorizontalScrollable(boolean scrollable) {
    horizontalScrollable = scrollable;
  }
}
