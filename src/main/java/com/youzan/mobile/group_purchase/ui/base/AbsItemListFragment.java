/*
 * Base for paged list screens: subclasses supply an adapter, a layout manager and an Observable
 * per page, and items collects the loaded rows. Loading starts once the view exists and again on
 * pull-to-refresh; further pages are requested when the list stops at its last item while more
 * data is expected. At most one page request runs at a time, held in loadingSubscription and
 * disposed when the view is destroyed. After each page completes or fails, the refresh indicator
 * stops and either the list or the empty view is shown, chosen by the adapter's item count.
 */
package com.youzan.mobile.group_purchase.ui.base;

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
import com.youzan.wantui.widget.YzRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsItemListFragment<T>
        extends KAbsBaseFragment implements OnRefreshListener {

    protected RecyclerView recyclerView;

    private YzRefreshLayout refreshLayout;

    private View emptyView;

    /**
     * Only read in initViews; nothing here changes it, so pull-to-refresh stays enabled.
     */
    private boolean refreshEnabled = true;

    /**
     * Cleared when a page comes back empty; while false, reaching the bottom loads nothing until a
     * later result or an error sets it again, and reload does not check it.
     */
    private boolean hasMore = true;

    /**
     * Non-null while a page request is in flight; this is the only guard against overlapping
     * loads.
     */
    private Disposable loadingSubscription;

    /**
     * Pages loaded since the last reload; requests ask for pageIndex + 1, so after a reload the
     * first request is page 1.
     */
    private int pageIndex;

    protected final List<T> items = new ArrayList<>();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews((ViewGroup) view);
        // The first page loads as soon as the views exist.
        reload();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener and disposing the in-flight request keeps late results away from
        // the destroyed views.
        recyclerView.removeOnScrollListener(scrollListener);
        cancelLoading();
    }

    public final void reload() {
        // Cancelling first lets the reload start even while a page is loading, since loadNextPage
        // skips whenever a subscription is held.
        cancelLoading();
        // With pageIndex 0, old items are cleared only when the first page arrives, so the old
        // list stays visible until then.
        pageIndex = 0;
        onReloadStart();
        loadNextPage();
    }

    @NonNull
    protected abstract RecyclerView.Adapter createAdapter();

    @IdRes
    protected int getProgressId() {
        return android.R.id.progress;
    }


    @IdRes
    protected int getEmptyViewId() {
        return android.R.id.empty;
    }

    /**
     * Setting hasMore lets scrolling to the bottom retry the failed page, whose index was not
     * advanced.
     */
    protected void onLoadError(Throwable error) {
        setHasMore(true);
        finishRefresh();
    }

    /**
     * Returning false skips the notify after a non-empty page; an empty page still notifies.
     */
    protected boolean shouldNotifyOnLoad() {
        return true;
    }

    protected void onReloadStart() {
    }

    @CallSuper
    protected void initViews(ViewGroup parent) {
        // The list view is required: setLayoutManager is called on it straight away.
        recyclerView = parent.findViewById(getListId());


        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(createAdapter());

        // Both views start hidden; updateEmptyView reveals one after the first page finishes.
        emptyView = parent.findViewById(getEmptyViewId());
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        // The refresh layout is optional; without it pull-to-refresh is unavailable and
        // finishRefresh only updates the empty view.
        if (null != (refreshLayout = parent.findViewById(getProgressId()))) {
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setEnabled(refreshEnabled);
        }
        recyclerView.addOnScrollListener(scrollListener);
    }

    @NonNull
    protected abstract RecyclerView.LayoutManager createLayoutManager();

    @IdRes
    protected int getListId() {
        return android.R.id.list;
    }

    /**
     * Checked on every scroll-state change; isAtBottom is false unless the list has stopped.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView1, int newState) {
            if (isAtBottom()) {
                loadNextPage();
            }
        }
    };

    private void loadNextPage() {
        if (loadingSubscription != null) return; // 有订阅者监听时则不进行后续的加载
        // Requests the page after the last loaded one; with pageIndex 2 this asks for page 3.
        loadingSubscription = loadPage(pageIndex + 1)
                .subscribe(new Consumer<List<T>>() {
                    @Override
                    public void accept(List<T> value) throws Exception {
                        // An empty page is only logged here; onPageLoaded treats it as the end of
                        // the data.
                        if (value == null || value.isEmpty()) {
                            Log.e("AbsListFragment", "onNext : value == null || value.isEmpty()");
                        }
                        onPageLoaded(value);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("AbsListFragment", String.format("failed to loaded data , error = %s ", throwable.getMessage()));
                        Log.e("AbsListFragment", "onError: ", throwable);
                        onLoadError(throwable);
                        // Releasing the subscription after an error lets the next scroll or reload
                        // request again.
                        cancelLoading();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Completion stops the refresh indicator, updates the empty view and frees
                        // the slot for the next page.
                        finishRefresh();
                        cancelLoading();
                    }
                });
        // A source that terminated during subscribe leaves a disposed subscription behind.
        if (loadingSubscription.isDisposed()) {
            loadingSubscription = null;
        }
    }

    /**
     * True only when scrolling is idle, more data is expected, no request is running and the last
     * visible position reaches the final adapter position; with 20 items, seeing position 19
     * triggers a load.
     */
    private boolean isAtBottom() {
        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || !hasMore) return false;
        if (loadingSubscription != null) return false;

        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        int lastVisibleItem;
        // GridLayoutManager is a LinearLayoutManager, so both branches give the same kind of
        // answer; any other layout manager type throws.
        if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItems = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastVisibleItems);
            // Staggered grids report one last position per span, and the largest is used.
            int maxn = Integer.MIN_VALUE;
            for (int n : lastVisibleItems) {
                maxn = Math.max(maxn, n);
            }
            lastVisibleItem = maxn;
        } else {
            throw new RuntimeException("Unsupported LayoutManager: " + layoutManager);
        }

        return lastVisibleItem >= layoutManager.getItemCount() - 1;
    }


    @NonNull
    protected abstract Observable<List<T>> loadPage(int pageIndex);

    /**
     * Disposes the in-flight request if there is one and always leaves loadingSubscription null;
     * with nothing loading it does nothing.
     */
    private void cancelLoading() {
        if (loadingSubscription == null) {
            return;
        }
        if (loadingSubscription.isDisposed()) {
            loadingSubscription = null;
            return;
        }
        loadingSubscription.dispose();
        loadingSubscription = null;
    }

    @CallSuper
    protected void updateEmptyView() {
        if (recyclerView == null) return;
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
    protected void onPageLoaded(List<T> value) {
        if (pageIndex == 0) {
            items.clear();
        }
        if (value == null || value.isEmpty()) {
            setHasMore(false);
            recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            items.addAll(value);
            setHasMore(true);
            if (shouldNotifyOnLoad()) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
            pageIndex++;
        }
    }

    /**
     * Overrides must call super, or hasMore keeps its old value and isAtBottom keeps giving the
     * old answer.
     */
    @CallSuper
    protected void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Runs after every page that completes or fails.
     */
    private void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        updateEmptyView();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        reload();
    }
}
