/*
 * A callback interface with one no-argument method for a load-more request.
 */
package com.youzan.mobile.zui.recyclerview.listener;

public interface OnLoadMoreListener {
    void onLoadMore();
}
