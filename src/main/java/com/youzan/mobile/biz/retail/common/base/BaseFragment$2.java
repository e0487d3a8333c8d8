/*
 * Layout listener that waits until the anchor has been laid out and measured, then shows the
 * fragment's progress box centered on it.
 */
package com.youzan.mobile.biz.retail.common.base;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 布局完成后在锚点视图中心显示进度框
 */
class BaseFragment$2 implements ViewTreeObserver.OnGlobalLayoutListener {
    BaseFragment fragment;
    View anchorView;

    @Override
    public void onGlobalLayout() {
        // This is skipped after dismissProgress, so a late layout pass shows nothing.
        if (!fragment.progressDismissed) {
            fragment.showCenterProgress(anchorView);
            anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
