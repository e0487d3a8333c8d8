/*
 * Implements every SwipeLayout.SwipeListener callback as an empty method, so subclasses such as
 * SwipeMemory in SwipeItemMangerImpl override only the events they need.
 */
package com.youzan.mobile.biz.retail.common.base.widget.swipelayout;

public class SimpleSwipeListener implements SwipeLayout.SwipeListener {
    @Override
    public void onStartOpen(SwipeLayout layout) {
    }

    @Override
    public void onHandRelease(SwipeLayout layout, float xVel, float yVel) {
    }

    @Override
    public void onUpdate(SwipeLayout layout, int leftEdge, int topEdge) {
    }

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onStartClose(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
