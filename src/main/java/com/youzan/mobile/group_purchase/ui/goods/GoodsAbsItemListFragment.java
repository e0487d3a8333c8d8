/*
 * Shows a paged RecyclerView list with pull-to-refresh, loading more pages when scrolling settles
 * at the end of the list. Subclasses supply the adapter, the layout manager and an Observable per
 * page. onViewCreated binds the views and calls reload, which resets paging and requests the first
 * page. Each page result goes through onPageLoaded into the shared items list, and completion or
 * error runs finishRefreshing to stop the refresh indicator and switch between the list and the
 * empty view. pendingLoad gates loadNextPage and canLoadMore so one load runs at a time;
 * completion, error, reload and onDestroyView clear it.
 */
package com.youzan.mobile.group_purchase.ui.goods;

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
import com.youzan.mobile.group_purchase.ui.base.KAbsBaseFragment;
import com.youzan.wantui.widget.YzRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public abstract class GoodsAbsItemListFragment<T> extends KAbsBaseFragment implements OnRefreshListener {

    @IdRes
    protected int getListViewId() {
        return android.R.id.list;
    }

    @IdRes
    protected int getEmptyViewId() {
        return android.R.id.empty;
    }

    @IdRes
    protected int getProgressViewId() {
        return android.R.id.progress;
    }

    /**
     * When false, onPageLoaded skips the adapter notify after appending a non-empty page, so the
     * subclass must refresh the adapter itself; empty pages still notify.
     */
    protected boolean shouldNotifyOnAppend() {
        return true;
    }

    /**
     * Only read in bindViews, to enable or disable the pull-to-refresh gesture.
     */
    private boolean refreshEnabled = true;
    /**
     * Pages handled since the last reload. The next request asks for pageIndex + 1, so pages are
     * numbered from 1, and 0 marks that the next result replaces the list.
     */
    private int pageIndex;
    /**
     * Cleared only when an empty page arrives after more than 10 pages; canLoadMore refuses
     * scroll-triggered loads while it is false.
     */
    private boolean hasMore = true;
    protected RecyclerView recyclerView;
    private YzRefreshLayout refreshLayout;
    private View emptyView;
    protected final List<T> items = new ArrayList<T>();

    /**
     * Non-null while a page subscription is live; loadNextPage and canLoadMore use it to keep a
     * single load in flight.
     */
    private Disposable pendingLoad;

    /**
     * Hook that reload runs after paging is reset and before the first page is requested.
     */
    protected void onBeforeReload() {
    }

    @NonNull
    protected abstract RecyclerView.Adapter createAdapter();

    @NonNull
    protected abstract RecyclerView.LayoutManager createLayoutManager();

    /**
     * start is the 1-based page number to fetch.
     */
    @NonNull
    protected abstract Observable<List<T>> loadPage(int start);

    /**
     * Cancelling first lets a refresh replace a load still running, since loadNextPage does
     * nothing while pendingLoad is set.
     */
    public final void reload() {
        cancelPendingLoad();
        pageIndex = 0;
        onBeforeReload();
        loadNextPage();
    }

    private void loadNextPage() {
        if (pendingLoad != null) {
            return;
        }

        // onNext appends the page and onError reports the failure. onComplete stops refreshing
        // and, while the list is still empty and fewer than 10 pages have been handled, fetches
        // the next page at once. For example, ten empty pages in a row request pages 1 to 10 and
        // then stop.
        Disposable disposable = loadPage(pageIndex + 1)
                .subscribe(new Consumer<List<T>>() {
                    @Override
                    public void accept(List<T> list) throws Exception {
                        onPageLoaded(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("AbsListFragment", String.format("failed to loaded data , error = %s ", throwable.getMessage()));
                        Log.e("AbsListFragment", "onError: ", throwable);
                        // onLoadError leaves hasMore true; clearing pendingLoad afterwards lets
                        // the next idle scroll or refresh retry.
                        onLoadError(throwable);
                        cancelPendingLoad();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        finishRefreshing();
                        // pendingLoad must be cleared before the retry below, or loadNextPage
                        // would return at once.
                        cancelPendingLoad();
                        if ((items == null || items.isEmpty()) && pageIndex < 10) {
                            loadNextPage();
                        }
                    }
                });
        // A source that finishes during subscribe has already run its callbacks; keep only a live
        // subscription.
        if (!disposable.isDisposed()) {
            // Storing a disposed subscription would block every later load. In the synchronous
            // case it would also overwrite the follow-up load started from onComplete.
            this.pendingLoad = disposable;
        }
    }

    @CallSuper
    protected void onPageLoaded(List<T> pageItems) {
        // pageIndex is 0 only for the first result after reload, so a refresh replaces the old
        // items instead of appending to them.
        if (pageIndex == 0) {
            this.items.clear();
        }

        if (pageItems != null && !pageItems.isEmpty()) {
            items.addAll(pageItems);
            setHasMore(true);
            if (shouldNotifyOnAppend()) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
            pageIndex++;
        } else if (pageIndex <= 10) {
            // an empty page among the first pages still allows paging on
            setHasMore(true);
            recyclerView.getAdapter().notifyDataSetChanged();
            pageIndex++;
        } else {
            // Only an empty page after more than 10 pages ends paging, and pageIndex stays where
            // it is.
            setHasMore(false);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Subclasses overriding this must call super so canLoadMore sees the new value.
     */
    @CallSuper
    protected void setHasMore(boolean value) {
        this.hasMore = value;
    }

    /**
     * Leaves paging open so the next idle scroll at the bottom retries, and stops the refresh
     * indicator.
     */
    protected void onLoadError(Throwable throwable) {
        setHasMore(true);
        finishRefreshing();
    }

    /**
     * Counts come from the adapter, not from items. The list shows when the adapter has any item;
     * otherwise it is hidden and the optional empty view is shown.
     */
    @CallSuper
    protected void updateEmptyState() {
        if (recyclerView == null) {
            return;
        }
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

    /**
     * Both the list and the empty view start hidden, and the first finishRefreshing call decides
     * which one appears. The refresh layout, found under getProgressViewId, is optional.
     */
    @CallSuper
    protected void bindViews(ViewGroup rootView) {
        this.recyclerView = (RecyclerView) rootView.findViewById(getListViewId());
        this.recyclerView.setLayoutManager(createLayoutManager());
        this.recyclerView.setAdapter(createAdapter());
        this.emptyView = rootView.findViewById(getEmptyViewId());
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }
        if (null != this.recyclerView) {
            this.recyclerView.setVisibility(View.GONE);
        }

        this.refreshLayout = (YzRefreshLayout) rootView.findViewById(getProgressViewId());

        if (refreshLayout != null) {
            this.refreshLayout.setOnRefreshListener(this);
            this.refreshLayout.setEnabled(refreshEnabled);
        }

        this.recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Disposing the pending load stops its callbacks from reaching the adapter and views after the
     * view hierarchy is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerView.removeOnScrollListener(scrollListener);
        cancelPendingLoad();
    }

    /***** 刷新与加载更多逻辑 ********************************************************************/

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // Fires on every scroll state change; canLoadMore lets it through only once scrolling has
        // settled at the end of the list.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (canLoadMore()) {
                loadNextPage();
            }
        }
    };

    /**
     * Runs on both completion and error, so the empty view reflects the latest data either way.
     */
    private void finishRefreshing() {
        if (this.refreshLayout != null) {
            this.refreshLayout.finishRefresh();
        }
        updateEmptyState();
    }

    /**
     * Requires an idle list, more pages allowed and no load in flight, then checks whether the
     * last item is visible.
     */
    private boolean canLoadMore() {
        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return false;
        }
        if (!hasMore) {
            return false;
        }

        if (pendingLoad != null) {
            return false;
        }

        int lastVisibleItem = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // GridLayoutManager is tested before LinearLayoutManager because it is a subclass of it.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // A staggered grid reports one last position per span, and the largest is the furthest
            // item shown: spans ending at 17, 19 and 18 give 19.
            int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
            lastVisibleItem = Integer.MIN_VALUE;
            for (int lastPosition : lastPositions) {
                lastVisibleItem = Math.max(lastVisibleItem, lastPosition);
            }

        } else {
            throw new RuntimeException("Unsupported LayoutManager: " + layoutManager);
        }

        // True when the last adapter position is on screen; with 20 items, position 19 must be
        // visible. An empty list gives -1 >= -1, because no position is found, so loading is
        // allowed.
        return lastVisibleItem >= layoutManager.getItemCount() - 1;
    }

    /**
     * Disposes a live subscription and always clears the reference, so repeated calls change
     * nothing further.
     */
    private void cancelPendingLoad() {
        if (pendingLoad == null) {
            return;
        }

        if (pendingLoad.isDisposed()) {
            pendingLoad = null;
            return;
        }

        pendingLoad.dispose();
        pendingLoad = null;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        reload();
    }

    /**
     * Views are bound before reload so that onPageLoaded and updateEmptyState find the
     * RecyclerView set.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews((ViewGroup) view);
        reload();
    }

}
