/*
 * Base for paged list screens: subclasses supply the adapter, the layout manager and an Observable
 * for each page, and this class owns the items list, the paging state and the empty-state
 * switching. onViewCreated binds the views and calls reload, which resets the page counter and
 * fetches page 1. Each result passes through onDataLoaded, which appends to items and advances
 * pageIndex. Scrolling to the last item while idle requests the next page, and pull-to-refresh
 * calls reload again. loadDisposable marks a request in flight, so one fetch runs at a time, and
 * that fetch is cancelled when the view is destroyed.
 */
package com.youzan.mobile.biz.common.ui.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youzan.mobile.biz.retail.common.base.AbsBarFragment;
import com.youzan.wantui.widget.YzRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsItemListFragment<T> extends AbsBarFragment implements OnRefreshListener {
    /**
     * 列表。
     */
    protected RecyclerView recyclerView;

    /**
     * 下拉刷新组件。
     */
    private YzRefreshLayout refreshLayout;
    private View emptyView;
    private boolean refreshEnabled = true;
    /**
     * 是否还有下一页
     */
    private boolean hasMore = true;

    protected final List<T> items = new ArrayList<>();
    /**
     * Count of pages loaded since the last reload. The next fetch asks for pageIndex + 1, so the
     * first request is for page 1.
     */
    private int pageIndex;
    /**
     * Non-null while a fetch is in flight; loadNextPage and canLoadMore use it to refuse a second
     * concurrent request.
     */
    private Disposable loadDisposable;


    /**
     * Fires on every scroll state change, but canLoadMore rejects all states except idle, so
     * loading starts only once the list has come to rest at its end.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (canLoadMore()) {
                loadNextPage();
            }
        }
    };

    private void finishLoading() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        updateEmptyState();
    }

    /**
     * Completion, not each emitted list, ends the request: onComplete stops the refresh spinner
     * and clears loadDisposable, and an error clears it after onLoadError. onDataLoaded runs once
     * per emitted list, so a source that emits twice appends twice and advances two pages.
     */
    private void loadNextPage() {
        if (loadDisposable != null){
            return;
        }
        loadDisposable = fetchPage(pageIndex + 1)
                .subscribe(new Consumer<List<T>>() {
                    @Override
                    public void accept(List<T> value) throws Exception {
                        if (value == null || value.isEmpty()){
                            Log.e("AbsListFragment", "onNext : value == null || value.isEmpty()");
                        }
                        onDataLoaded(value);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Log.e("AbsListFragment", String.format("failed to loaded data , error = %s ",e.getMessage()));
                        Log.e("AbsListFragment", "onError: ",e);
                        onLoadError(e);
                        disposeLoading();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        finishLoading();
                        disposeLoading();
                    }
                });
        // A source that terminated during subscribe leaves a disposed subscription behind.
        if (loadDisposable.isDisposed()) {
            loadDisposable = null;
        }
    }

    /**
     * Allows a load only when scrolling is idle, hasMore is set, nothing is in flight and the last
     * visible position reaches the final adapter item. With 20 items, a last visible position of
     * 19 qualifies and 18 does not.
     */
    private boolean canLoadMore() {
        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || !hasMore) {
            return false;
        }

        if (loadDisposable != null) {
            return false;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        final int lastVisibleItem;
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one last position per span, and the largest of them stands
            // for the bottom of the list.
            final StaggeredGridLayoutManager staggeredLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] lastPositions = new int[staggeredLayoutManager.getSpanCount()];
            staggeredLayoutManager.findLastVisibleItemPositions(lastPositions);
            lastVisibleItem = findMax(lastPositions);
        } else {
            // Any other layout manager throws, so createLayoutManager must return one of these
            // three kinds.
            throw new RuntimeException("Unsupported LayoutManager: " + layoutManager);
        }
        return lastVisibleItem >= layoutManager.getItemCount() - 1;
    }

    @NonNull
    protected abstract Observable<List<T>> fetchPage(int page);

    /**
     * Clears the in-flight marker, and cancels the subscription only when it is still live.
     */
    private void disposeLoading() {
        if (loadDisposable == null) {
            return;
        }
        if (loadDisposable.isDisposed()) {
            loadDisposable = null;
            return;
        }
        loadDisposable.dispose();
        loadDisposable = null;
    }

    private int findMax(int[] lastPositions) {
        int max = Integer.MIN_VALUE;
        for (int value : lastPositions) {
            max = Math.max(max, value);
        }
        return max;
    }

    @CallSuper
    protected void updateEmptyState() {
        if (recyclerView == null) {
            return;
        }
        // Reads the adapter's count rather than items, so the adapter decides what counts as
        // empty. With 0 rows the list is hidden and emptyView, if present, is shown.
        if (recyclerView.getAdapter().getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @CallSuper
    protected void onDataLoaded(List<T> value) {
        // Page 0 means a reload has just started, so old items are dropped only when the fresh
        // first page arrives, and the old list stays on screen until then.
        if (pageIndex == 0) {
            items.clear();
        }
        // A null or empty page ends paging. Otherwise a full page keeps paging going: with page
        // size 20, 20 new items leave hasMore true and 13 set it false.
        if (value == null || value.isEmpty()) {
            setHasMore(false);
            recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            items.addAll(value);
            setHasMore(value.size() >= getPageSize());
            if (shouldNotifyAdapter()) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
            // Advanced only for non-empty pages, so an empty result does not use up a page number.
            pageIndex++;
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enabled);
        }
        // Stored so that initViews can apply it when setRefreshEnabled is called before the layout
        // exists.
        refreshEnabled = enabled;
    }

    protected boolean shouldNotifyAdapter() {
        return true;
    }

    @CallSuper
    protected void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the listener and cancels any fetch, so no callback reaches the destroyed views.
        recyclerView.removeOnScrollListener(scrollListener);
        disposeLoading();
    }

    @Override
    protected boolean isNavBarVisible() {
        return false;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        reload();
    }

    protected int getPageSize() {
        return 20;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews((ViewGroup) view);
        reload();
    }

    protected final void reload() {
        // loadNextPage returns early while loadDisposable is set, so without this cancel a reload
        // during a pending fetch would request nothing.
        disposeLoading();
        pageIndex = 0;
        onBeforeLoad();
        loadNextPage();
    }

    @CallSuper
    protected void initViews(ViewGroup rootView) {
        // The adapter must be set here before updateEmptyState or onDataLoaded reads it. The list
        // and the empty view both start hidden until the first load finishes and updateEmptyState
        // reveals one of them.
        recyclerView = (RecyclerView) rootView.findViewById(getRecyclerViewId());
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(createAdapter());
        emptyView = rootView.findViewById(getEmptyViewId());
        if (null != emptyView) {
            emptyView.setVisibility(View.GONE);
        }
        if (null != recyclerView) {
            recyclerView.setVisibility(View.GONE);
        }

        refreshLayout = (YzRefreshLayout) rootView.findViewById(getRefreshLayoutId());
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setEnabled(refreshEnabled);
        }
        recyclerView.addOnScrollListener(scrollListener);
    }

    @NonNull
    protected abstract RecyclerView.Adapter createAdapter();

    @NonNull
    protected abstract RecyclerView.LayoutManager createLayoutManager();

    protected void onBeforeLoad() {
    }

    @IdRes
    protected int getRecyclerViewId() {
        return android.R.id.list;
    }

    @IdRes
    protected int getRefreshLayoutId() {
        return android.R.id.progress;
    }

    @IdRes
    protected int getEmptyViewId() {
        return android.R.id.empty;
    }

    protected void onLoadError(Throwable t) {
        // Reset to true so a later scroll can retry the page that failed; finishLoading then stops
        // the spinner and refreshes the empty state.
        setHasMore(true);
        finishLoading();
    }

}
