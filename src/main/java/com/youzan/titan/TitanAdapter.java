/*
 * Base RecyclerView adapter that arranges rows as an optional header, the data rows, an optional
 * load-more row and an optional footer, or an empty-view row with optional header and footer when
 * there is no data. getItemCount and getItemViewType define that arrangement with four reserved
 * view types; onCreateViewHolder and onBindViewHolder dispatch on them and pass every other row to
 * the subclass's createItemViewHolder and bindItemViewHolder with the position shifted past the
 * header. The mutators edit the shared data list in place, call onDataUpdated, and notify with the
 * header count added. Clicks on data rows go to the ItemClickSupport, if one is set.
 */
package com.youzan.titan;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.titan.holder.AutoViewHolder;
import com.youzan.titan.holder.FooterViewHolder;
import com.youzan.titan.holder.HeaderViewHolder;
import com.youzan.titan.holder.LoadMoreViewHolder;
import com.youzan.titan.internal.ItemClickSupport;

import java.util.List;

public abstract class TitanAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    private boolean loadMoreEnabled;
    private View footerView;
    private View headerView;
    private View loadMoreView;
    private View emptyView;

    /**
     * Held as passed to setData or a constructor, so the mutators below change the caller's list
     * as well.
     */
    protected List<T> data;

    private ItemClickSupport itemClickSupport;

    private boolean headerEnabled;
    private boolean footerEnabled;
    private boolean emptyViewShowHeader = false;
    private boolean emptyViewShowFooter = false;
    private boolean emptyViewEnabled = false;

    // 0 means the default load more layout is used
    @LayoutRes
    private int loadMoreLayoutRes;

    /**
     * Sets no notification; once enabled, the empty row replaces the whole arrangement whenever
     * data is null or empty.
     */
    public void setEmptyView(final boolean emptyViewShowHeader, final boolean emptyViewShowFooter, View emptyView) {
        this.emptyViewShowHeader = emptyViewShowHeader;
        this.emptyViewShowFooter = emptyViewShowFooter;
        this.emptyView = emptyView;
        emptyViewEnabled = true;
    }

    public void setEmptyView(View emptyView) {
        setEmptyView(true, true, emptyView);
    }

    /**
     * create load more viewHolder
     * can be override for custom more view
     * do not set up any listener inside
     *
     * @param parent adapter's parent viewGroup
     * @return load more viewHolder
     */
    protected RecyclerView.ViewHolder createLoadMoreViewHolder(final ViewGroup parent) {
        // After the first inflation the view is cached, so later calls wrap that same View in a
        // new holder until setLoadMoreLayoutRes or setLoadMoreView replaces it.
        if (loadMoreView != null) {
            return new LoadMoreViewHolder(loadMoreView);
        }
        if (loadMoreLayoutRes != 0) {
            loadMoreView = LayoutInflater.from(parent.getContext()).inflate(loadMoreLayoutRes, parent, false);
        } else {
            loadMoreView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_default_more_view, parent, false);
        }
        return new LoadMoreViewHolder(loadMoreView);
    }

    public void setData(@NonNull List<T> data) {
        this.data = data;
        // notify all data change
        notifyDataSetChanged();
    }

    public int getDataCount() {
        return data != null ? data.size() : 0;
    }

    public void clearData() {
        if (data != null) {
            data.clear();
            notifyDataSetChanged();
        }
    }

    public int getHeaderCount() {
        return headerEnabled ? 1 : 0;
    }

    public T getItem(int position) {
        // Returns null for positions past the end of the list or when the list is null.
        if (data != null && position <= data.size() - 1) {
            return data.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The load-more row, and a footer below it, get id -1, except at position 0, so they cannot
        // collide with item ids; every other position is shifted past the header.
        if (loadMoreEnabled && position != 0 && (getItemCount() - 1 - position <= (footerEnabled ? 1 : 0))) {
            return -1;
        }
        return getItemIdForPosition(headerEnabled ? position - 1 : position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Example: three items with header and load more enabled and no footer give 2 + 3 = 5
        // rows.
        if (loadMoreEnabled && data != null && data.size() > 0) {
            //has data and enable loadMore,add an footer
            ++count;
        }
        if (headerEnabled) {
            ++count; //header
        }
        if (footerEnabled) {
            ++count; //footer
        }
        // The empty case discards the count above. A footer row is kept only when
        // emptyViewShowFooter is false, and a header row only when emptyViewShowHeader is false.
        // Example: both flags false with header and footer enabled gives 3 rows: header, empty,
        // footer.
        if ((data == null || data.size() == 0) && emptyViewEnabled) {
            count = (!emptyViewShowFooter && footerEnabled) ? 2 : 1; //empty
            if (!emptyViewShowHeader && headerEnabled) {
                ++count;
            }
        }

        return getDataCount() + count;
    }

    @Override
    public int getItemViewType(int position) {
        boolean isDataEmpty = (null == data || data.size() == 0);
        // Checked first, so with no data every row is header, footer or empty, never load more or
        // a data row.
        if (emptyViewEnabled && isDataEmpty) {
            if (!emptyViewShowHeader && headerEnabled && position == 0) {
                return Integer.MIN_VALUE; // header
            }
            if (!emptyViewShowFooter && footerEnabled && (getItemCount() - 1 == position)) {
                return Integer.MAX_VALUE - 1; // footer
            }
            return Integer.MAX_VALUE - 2; // empty
        }

        if (headerEnabled && position == 0) {
            return Integer.MIN_VALUE; // header
        }

        if (footerEnabled && (getItemCount() - 1 == position)) {
            return Integer.MAX_VALUE - 1; // footer
        }

        // Load more sits in the last row, or just above the footer, and only while data is
        // non-empty.
        if (loadMoreEnabled && !isDataEmpty) {
            if (!footerEnabled && (getItemCount() - 1 == position)) {
                return Integer.MAX_VALUE; // load more
            }
            if (footerEnabled && (getItemCount() - 2 == position)) {
                return Integer.MAX_VALUE; // load more
            }
        }

        // Subclass view types must avoid the four reserved values used above.
        return getItemViewTypeForPosition(headerEnabled ? position - 1 : position);
    }


    public List<T> getData() {
        return data;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setLoadMoreLayoutRes(int loadMoreLayoutRes) {
        loadMoreView = null;
        this.loadMoreLayoutRes = loadMoreLayoutRes;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case Integer.MIN_VALUE: // header
                holder.itemView.setVisibility(headerEnabled ? View.VISIBLE : View.GONE);
                break;
            case Integer.MAX_VALUE: // load more
                // getExtraItemCount counts the load-more slot even without data, so the row shows
                // only while at least one data item exists. Example: two items with load more
                // alone give 3 > 1.
                holder.itemView.setVisibility(getItemCount() > getExtraItemCount() && loadMoreEnabled ? View.VISIBLE : View.GONE);
                break;
            case Integer.MAX_VALUE - 2: // empty
                break;
            case Integer.MAX_VALUE - 1: // footer
                holder.itemView.setVisibility(footerEnabled ? View.VISIBLE : View.GONE);
                break;
            default:
                // Listeners are attached to data rows only; header, footer, empty and load-more
                // rows get none.
                holder.itemView.setOnClickListener(this);
                holder.itemView.setOnLongClickListener(this);

                int pos = headerEnabled ? position - 1 : position;
                bindItemViewHolder(holder, pos);
                break;
        }
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        // The click is reported to the tracking helper first, then forwarded to itemClickSupport
        // if one is set.
        AutoTrackHelper.trackViewOnClick(v);
        if (itemClickSupport != null) {
            itemClickSupport.performItemClick(v);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        switch (viewType) {
            case Integer.MIN_VALUE: // header
                vh = createHeaderViewHolder(parent);
                break;
            case Integer.MAX_VALUE: // load more
                vh = createLoadMoreViewHolder(parent);
                break;
            case Integer.MAX_VALUE - 2: // empty
                // Uses emptyView as given; setEmptyView must have supplied a view before an empty
                // row is created.
                vh = new AutoViewHolder(emptyView);
                break;
            case Integer.MAX_VALUE - 1: // footer
                vh = createFooterViewHolder(parent);
                break;
            default:
                vh = createItemViewHolder(parent, viewType);
                break;
        }
        return vh;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false, leaving the long click unconsumed, when no itemClickSupport is set.
        return itemClickSupport != null && itemClickSupport.performItemLongClick(v);
    }

    public void setItemClickSupport(ItemClickSupport itemClickSupport) {
        this.itemClickSupport = itemClickSupport;
    }

    protected int getItemViewTypeForPosition(int position) {
        return 0;
    }

    /**
     * create item view holder want to bind to position
     *
     * @param parent   item parent viewGroup
     * @param viewType item view type
     * @return item view holder
     */
    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    /**
     * 列表头
     *
     * @param parent
     * @return
     */
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        // Requires headerView to be set; it is given full width and content height before
        // wrapping.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(lp);
        return new HeaderViewHolder(headerView);
    }

    /**
     * 尾部列表
     *
     * @param parent
     * @return
     */
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(lp);
        return new FooterViewHolder(footerView);
    }

    /**
     * 设置是否加载更多
     *
     * @param enabled
     */
    public void setLoadMoreEnabled(boolean enabled) {
        // Notifies a full change because toggling load more adds or removes a row.
        loadMoreEnabled = enabled;
        // notify data changed for show/hide null data view
        notifyDataSetChanged();
    }

    /**
     * append sequence data to last
     *
     * @param more sequence data
     */
    public void appendData(List<T> more) {
        // With no current list, more is adopted and a full change is notified; more equal to data
        // is skipped so the list is not added to itself.
        if (data == null) {
            setData(more);
        } else if (more != null && more.size() > 0 && more != data) {
            int index = data.size();
            data.addAll(more);
            // callback for data updated finish
            onDataUpdated(data);
            // Example: header enabled, three items, two appended: the insertion starts at 3 + 1 =
            // 4 and covers adapter positions 4 and 5.
            notifyItemRangeInserted(index + getHeaderCount(), more.size());
        }
    }

    /**
     * prepend sequence data to first
     *
     * @param more sequence data
     */
    public void prependData(List<T> more) {
        if (data == null) {
            setData(more);
        } else if (more != null && more.size() > 0 && more != data) {
            // New items go to the front, so the inserted range starts right after the header.
            data.addAll(0, more);
            // callback for data updated finish
            onDataUpdated(data);
            notifyItemRangeInserted(getHeaderCount(), more.size());
        }
    }

    /**
     * Ignored when the list is null, unlike appendData, which adopts a new list.
     */
    public void addItem(T data) {
        // add
        if (data != null && this.data != null) {
            int index = this.data.size();
            this.data.add(data);
            // callback for data updated finish
            onDataUpdated(this.data);
            notifyItemInserted(index + getHeaderCount());
        }
    }


    public void removeItem(T item) {
        if (item == null || data == null || !data.contains(item)) {
            return;
        }
        // Index is taken before removal, and only the first element equal to item is removed.
        int index = data.indexOf(item);
        data.remove(item);
        if (index != -1) {
            // callback for data updated finish
            onDataUpdated(data);
            notifyItemRemoved(index + getHeaderCount());
        }
    }

    public void removeItemAt(int position) {
        // Positions are data indexes, not adapter positions; the header offset is added only for
        // the notification.
        if (null == data || position < 0 || getDataCount() <= position) {
            return;
        }
        data.remove(position);
        // callback for data updated finish
        onDataUpdated(data);
        notifyItemRemoved(position + getHeaderCount());
    }

    /**
     * Enables the header without notifying, so the caller must refresh the list to show it.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        headerEnabled = true;
    }

    public void setLoadMoreView(View loadMoreView) {
        // Clearing the layout res means this view wins over any layout set earlier.
        this.loadMoreLayoutRes = 0;
        this.loadMoreView = loadMoreView;
    }

    // 预留的额外item位置
    private int getExtraItemCount() {
        // Unlike getItemCount, load more is counted here whether or not data exists.
        int count = 0;
        if (footerEnabled) {
            ++count;
        }
        if (headerEnabled) {
            ++count;
        }
        if (loadMoreEnabled) {
            ++count;
        }
        if ((data == null || data.size() == 0) && emptyViewEnabled) {
            count = footerEnabled && !emptyViewShowFooter ? 2 : 1;
            if (headerEnabled && !emptyViewShowHeader) {
                ++count;
            }
        }
        return count;
    }

    /**
     * notify data update for split data update
     *
     * @param data
     */
    public void onDataUpdated(List<T> data) {

    }

    /**
     * Called with the position already shifted past the header.
     */
    public abstract long getItemIdForPosition(int position);

    protected abstract void bindItemViewHolder(RecyclerView.ViewHolder vh, int position);
}
