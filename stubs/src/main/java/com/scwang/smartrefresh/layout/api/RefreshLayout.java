// Stand-in for SmartRefreshLayout 1.1.0 (not served): the refresh layout's public API.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Declares only part of the library's RefreshLayout methods.
 */
public interface RefreshLayout {
    RefreshLayout setHeaderHeight(float dp);
    RefreshLayout setFooterHeight(float dp);
    RefreshLayout setHeaderTriggerRate(float rate);
    RefreshLayout setFooterTriggerRate(float rate);
    RefreshLayout setDragRate(float rate);
    RefreshLayout setReboundDuration(int duration);
    RefreshLayout setEnableRefresh(boolean enabled);
    RefreshLayout setEnableLoadMore(boolean enabled);
    RefreshLayout setEnableAutoLoadMore(boolean enabled);
    RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled);
    RefreshLayout setEnableOverScrollDrag(boolean enabled);
    RefreshLayout setEnableScrollContentWhenLoaded(boolean enabled);
    RefreshLayout setPrimaryColors(@ColorInt int... colors);
    RefreshLayout setRefreshHeader(@NonNull RefreshHeader header);
    RefreshLayout setRefreshFooter(@NonNull RefreshFooter footer);
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);
    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);
    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);
    RefreshLayout setNoMoreData(boolean noMoreData);
    RefreshLayout resetNoMoreData();
    RefreshLayout finishRefresh();
    RefreshLayout finishRefresh(boolean success);
    RefreshLayout finishRefresh(int delayed);
    RefreshLayout finishRefresh(int delayed, boolean success);
    RefreshLayout finishRefreshWithNoMoreData();
    RefreshLayout finishLoadMore();
    RefreshLayout finishLoadMore(boolean success);
    RefreshLayout finishLoadMore(int delayed);
    RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData);
    RefreshLayout finishLoadMoreWithNoMoreData();

    @NonNull
    ViewGroup getLayout();
    @Nullable
    RefreshHeader getRefreshHeader();
    @Nullable
    RefreshFooter getRefreshFooter();
    @NonNull
    RefreshState getState();
    boolean isRefreshing();
    boolean isLoading();
    boolean autoRefresh();
    boolean autoRefresh(int delayed);
    boolean autoLoadMore();
    boolean autoLoadMore(int delayed);
}
