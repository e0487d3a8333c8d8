/*
 * Drives paging through one Subscription that doubles as the in-flight lock: loadNextPage asks
 * fetchPage for pageIndex + 1, onDataLoaded appends the answer to items, advances pageIndex and
 * decides hasMore, and onCompleted or onError release the lock and run finishLoading, which ends
 * the refresh indicator and swaps list and empty view by the adapter's item count. reload cancels
 * the lock and resets pageIndex, so the next answer clears items first. The callbacks touch views
 * directly and the subscription sets no scheduler, so fetchPage's Observable has to deliver on the
 * main thread.
 */
package com.youzan.mobile.biz.retail.common.base;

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

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * Paged list screen: page 1 loads when the view is made, the next page when scrolling stops at
 * the end of the list (one load at a time), and pull-to-refresh starts again from page 1.
 */
public abstract class AbsListFragment<T> extends AbsBarFragment implements OnRefreshListener {

    /**
     * Set in initViews; the scroll listener, canLoadMore and onDataLoaded use it without a null
     * check.
     */
    protected RecyclerView recyclerView;

    private SmartRefreshLayout refreshLayout;
    private View emptyView;
    private boolean refreshEnabled = true;
    /**
     * Set false by an empty or short page; reload does not reset it, but loadNextPage ignores it,
     * and page 1 then sets it anew.
     */
    private boolean hasMore = true;
    /**
     * Counts the non-empty pages appended since the last reload; the next request is for pageIndex
     * + 1.
     */
    private int pageIndex;
    /**
     * Non-null while a page request is in flight; loadNextPage and canLoadMore refuse to start
     * another while it is set.
     */
    private Subscription loadSubscription;

    protected final List<T> items = new ArrayList<>();
    /** The same list as items. */
    protected final List<T> mItems = items;

    /**
     * Runs on every scroll state change, but canLoadMore only accepts the idle state, so the next
     * page is asked for when a drag or fling comes to rest.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            if (canLoadMore()) {
                loadNextPage();
            }
        }
    };

    /** The loaded items, in list order (the same list as items). */
    protected List<T> getDataList() {
        return items;
    }

    /**
     * How many pages have been loaded; 0 until the first page arrives, so it is still 0 while
     * onDataLoaded handles the first page.
     */
    protected int getPage() {
        return pageIndex;
    }

    /** The list's RecyclerView; null before the view is created. */
    protected RecyclerView getListView() {
        return recyclerView;
    }

    /**
     * The lock is released only by onCompleted or onError, so an Observable that never terminates
     * blocks further pages until reload.
     */
    @NonNull
    protected abstract Observable<List<T>> fetchPage(int page);

    @NonNull
    protected abstract RecyclerView.Adapter createAdapter();

    @NonNull
    protected abstract RecyclerView.LayoutManager createLayoutManager();

    /**
     * List screens hide the navigation bar by default.
     */
    @Override
    protected boolean isNavBarVisible() {
        return false;
    }

    /**
     * Threshold for hasMore: a page of 20 items keeps paging on, a page of 7 marks it as the last.
     */
    protected int getPageSize() {
        return 20;
    }

    @IdRes
    protected int getRecyclerViewId() {
        return android.R.id.list;
    }

    @IdRes
    protected int getRefreshLayoutId() {
        // Used only when the view found under this id is a SmartRefreshLayout; otherwise
        // pull-to-refresh is not wired.
        return android.R.id.progress;
    }

    @IdRes
    protected int getEmptyViewId() {
        return android.R.id.empty;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews((ViewGroup) view);
        // Runs after initViews, because onDataLoaded notifies the adapter that initViews installs.
        reload();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        // Cancelling here keeps a late page from touching a destroyed view.
        cancelLoading();
    }

    @CallSuper
    protected void initViews(ViewGroup rootView) {
        // The view under getRecyclerViewId must exist and be a RecyclerView, or this throws.
        recyclerView = (RecyclerView) rootView.findViewById(getRecyclerViewId());
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(createAdapter());
        // hidden until the first page tells whether the list is empty
        recyclerView.setVisibility(View.GONE);
        emptyView = rootView.findViewById(getEmptyViewId());
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        View refresh = rootView.findViewById(getRefreshLayoutId());
        if (refresh instanceof SmartRefreshLayout) {
            refreshLayout = (SmartRefreshLayout) refresh;
            refreshLayout.setOnRefreshListener(this);
            // Applies a setRefreshEnabled call made before the view existed.
            refreshLayout.setEnabled(refreshEnabled);
        }
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void setRefreshEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enabled);
        }
        refreshEnabled = enabled;
    }

    public final void reload() {
        // a late answer for the old paging must not be appended
        cancelLoading();
        // With pageIndex 0, onDataLoaded clears the old items only when the new first page
        // arrives, so old rows stay visible until then.
        pageIndex = 0;
        onReloadStart();
        loadNextPage();
    }

    protected void onReloadStart() {
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        reload();
    }

    private void loadNextPage() {
        if (loadSubscription != null) {
            return;
        }
        loadSubscription = fetchPage(pageIndex + 1).subscribe(new Subscriber<List<T>>() {
            @Override
            public void onNext(List<T> value) {
                // An empty page is only logged here; it is still handed to onDataLoaded, where it
                // ends paging.
                if (value == null || value.isEmpty()) {
                    Log.e("AbsListFragment", "onNext : value == null || value.isEmpty()");
                }
                onDataLoaded(value);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("AbsListFragment", "onError: ", e);
                // Released before onLoadError, so an override there may start another load.
                loadSubscription = null;
                onLoadError(e);
            }

            @Override
            public void onCompleted() {
                loadSubscription = null;
                finishLoading();
            }
        });
        // a source that finished while subscribing has already cleared its own mark
        if (loadSubscription != null && loadSubscription.isUnsubscribed()) {
            // A synchronous source runs onCompleted inside subscribe, before the assignment above,
            // so the returned, already unsubscribed subscription would otherwise block every later
            // load.
            loadSubscription = null;
        }
    }

    private void cancelLoading() {
        if (loadSubscription != null) {
            if (!loadSubscription.isUnsubscribed()) {
                loadSubscription.unsubscribe();
            }
            loadSubscription = null;
        }
    }

    /**
     * Loads only when idle, with more pages and no load running, and the last visible position is
     * the last item: 20 items with position 19 visible gives 19 >= 19.
     */
    private boolean canLoadMore() {
        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || !hasMore || loadSubscription != null) {
            return false;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int lastVisibleItem;
        if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) layoutManager;
            int[] last = new int[staggered.getSpanCount()];
            staggered.findLastVisibleItemPositions(last);
            // Takes the largest last position over all spans, e.g. [17, 19] gives 19.
            lastVisibleItem = Integer.MIN_VALUE;
            for (int value : last) {
                lastVisibleItem = Math.max(lastVisibleItem, value);
            }
        } else {
            // Any other layout manager makes the first scroll state change throw.
            throw new RuntimeException("Unsupported LayoutManager: " + layoutManager);
        }
        // With no items both sides are -1, since the last visible position is then NO_POSITION, so
        // an empty list still counts as scrolled to the end.
        return lastVisibleItem >= layoutManager.getItemCount() - 1;
    }

    private void finishLoading() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        updateEmptyState();
    }

    @CallSuper
    protected void updateEmptyState() {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        // Emptiness comes from the adapter's count, not from items, so rows the adapter adds
        // itself count as content.
        boolean empty = recyclerView.getAdapter().getItemCount() == 0;
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    protected boolean shouldNotifyAdapter() {
        return true;
    }

    @CallSuper
    protected void onDataLoaded(List<T> value) {
        if (pageIndex == 0) {
            items.clear();
        }
        if (value == null || value.isEmpty()) {
            setHasMore(false);
            // This branch notifies without asking shouldNotifyAdapter, so a cleared first page
            // always leaves the list redrawn.
            recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            items.addAll(value);
            // a page shorter than the page size is the last one
            setHasMore(value.size() >= getPageSize());
            if (shouldNotifyAdapter()) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
            // Advances only on a non-empty page, so an empty answer leaves the next request at the
            // same page number.
            pageIndex++;
        }
    }

    @CallSuper
    protected void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    protected void onLoadError(Throwable t) {
        // the same page may be tried again by scrolling
        setHasMore(true);
        // Ends the refresh indicator and recomputes the empty state just as a completed load does.
        finishLoading();
    }
}
