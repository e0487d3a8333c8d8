/*
 * A scroll listener that calls the abstract onLoadMore(RecyclerView) each time scrolling comes to
 * rest with the last item laid out as the last child; onScrolled does nothing.
 */
package com.youzan.mobile.zui.recyclerview.listener;

import android.support.v7.widget.RecyclerView;

public abstract class OnLoadMoreScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Compares the layout position of the last attached child with the layout manager's last
     * index: with 20 items it is true only when that child is at position 19.
     */
    public boolean isLastItemVisible(RecyclerView recyclerView) {
        int lastVisibleItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        int totalItemCount = recyclerView.getLayoutManager().getItemCount();
        return (totalItemCount - 1 == lastVisibleItem);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    public abstract void onLoadMore(RecyclerView recyclerView);

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The child-count check comes first, so isLastItemVisible runs only when at least one
        // child is attached.
        boolean isLastItemPosition = recyclerView.getLayoutManager().getChildCount() > 0 &&
                newState == RecyclerView.SCROLL_STATE_IDLE &&
                isLastItemVisible(recyclerView);
        if (isLastItemPosition) {
            onLoadMore(recyclerView);
        }
    }
}
