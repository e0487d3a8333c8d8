/*
 * Data binding adapter that copies two boolean layout attributes onto a SwipeLayout's left and
 * right swipe switches.
 */
package com.youzan.mobile.biz.retail.databinding;

import android.databinding.BindingAdapter;

import com.youzan.mobile.biz.retail.common.base.widget.swipelayout.SwipeLayout;

public class SwipeLayoutViewAdapter {
    /**
     * BindingAdapter requires all listed attributes by default, so a layout that sets only one of
     * them does not use this method.
     */
    @BindingAdapter({"isLeftSwipeEnabled","isRightSwipeEnabled"})
    public static void setSwipeEnabled(SwipeLayout view, final boolean isLeftSwipeEnabled, final boolean isRightSwipeEnabled){
        view.setLeftSwipeEnabled(isLeftSwipeEnabled);
        view.setRightSwipeEnabled(isRightSwipeEnabled);
    }
}
