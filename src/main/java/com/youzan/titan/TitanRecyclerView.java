/*
 * Paging runs in a loop: each scroll event calls checkLoadMore, which fires onLoadMore at most
 * once and then sets the loadingMore latch; only setHasMore releases it. Click support, the custom
 * load-more view and the hasMore flag are kept in fields and pushed into each TitanAdapter at
 * setAdapter, so they can be set before or after the adapter. An adapter that is not a
 * TitanAdapter gets no click support or load-more row, yet checkLoadMore still calls the listener
 * for it.
 */
package com.youzan.titan;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.youzan.titan.internal.ItemClickSupport;

/**
 * A RecyclerView for {@link TitanAdapter}s: item click listeners, and "load more" paging. While
 * {@link #setHasMore} is true, scrolling to the last row shows the adapter's load-more row and
 * asks the {@link OnLoadMoreListener} for the next page, once, until the page arrives (the next
 * setHasMore call).
 */
public class TitanRecyclerView extends RecyclerView {

    /**
     * One instance kept across adapter changes, so listeners set at any time reach whichever
     * TitanAdapter is current.
     */
    private final ItemClickSupport itemClickSupport = new ItemClickSupport(this);
    private OnLoadMoreListener onLoadMoreListener;
    private View customLoadMoreView;
    private boolean hasMore;
    /**
     * Set when onLoadMore fires and cleared only by setHasMore; this stops repeated scroll events
     * from asking again for the same page.
     */
    private boolean loadingMore;

    public TitanRecyclerView(Context context) {
        this(context, null);
    }

    public TitanRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitanRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A layout manager named in the XML attributes is already set by the RecyclerView
        // constructor and is kept; otherwise the view gets a vertical list.
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // RecyclerView also calls onScrolled with zero deltas after a layout changes the
                // visible range, so a first page too short to scroll can still trigger loading.
                checkLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof TitanAdapter) {
            TitanAdapter titan = (TitanAdapter) adapter;
            titan.setItemClickSupport(itemClickSupport);
            if (customLoadMoreView != null) {
                titan.setLoadMoreView(customLoadMoreView);
            }
            // hasMore starts false, so an adapter set before any setHasMore call shows no
            // load-more row.
            titan.setLoadMoreEnabled(hasMore);
        }
        super.setAdapter(adapter);
    }

    public void setOnItemClickListener(ItemClickSupport.OnItemClickListener listener) {
        itemClickSupport.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(ItemClickSupport.OnItemLongClickListener listener) {
        itemClickSupport.setOnItemLongClickListener(listener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /**
     * The view shown as the load-more row, instead of the default one.
     */
    public void setCustomLoadMoreView(View view) {
        customLoadMoreView = view;
        if (getAdapter() instanceof TitanAdapter) {
            ((TitanAdapter) getAdapter()).setLoadMoreView(view);
        }
    }

    /**
     * Whether another page can be loaded; also ends the load in progress.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        // A failed load must still call setHasMore, because otherwise loadingMore stays true and
        // onLoadMore never fires again.
        loadingMore = false;
        if (getAdapter() instanceof TitanAdapter) {
            ((TitanAdapter) getAdapter()).setLoadMoreEnabled(hasMore);
        }
    }

    public boolean getHasMore() {
        return hasMore;
    }

    private void checkLoadMore() {
        if (!hasMore || loadingMore || onLoadMoreListener == null || getAdapter() == null) {
            return;
        }
        int count = getAdapter().getItemCount();
        // The count comes from the adapter as reported, so for a count of 20 the listener fires
        // once position 19 is visible; an empty adapter never fires.
        if (count > 0 && lastVisiblePosition() >= count - 1) {
            loadingMore = true;
            onLoadMoreListener.onLoadMore();
        }
    }

    private int lastVisiblePosition() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one last position per span, and an empty span reports
            // NO_POSITION, so the maximum over the spans is used.
            int last = NO_POSITION;
            for (int p : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
            return last;
        }
        // Other layout managers yield NO_POSITION, which is below any count minus one, so they
        // never trigger loading.
        return NO_POSITION;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
