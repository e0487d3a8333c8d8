package com.youzan.mobile.studycentersdk.titan;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.studycentersdk.R;
import com.youzan.mobile.studycentersdk.titan.holder.AutoViewHolder;
import com.youzan.mobile.studycentersdk.titan.holder.FooterViewHolder;
import com.youzan.mobile.studycentersdk.titan.holder.HeaderViewHolder;
import com.youzan.mobile.studycentersdk.titan.holder.LoadMoreViewHolder;
import com.youzan.mobile.studycentersdk.titan.internal.ItemClickSupport;

import java.util.List;

/**
 * Wraps a data list with an optional header, footer, empty view and load-more row, mapping adapter
 * positions to data positions.
 */
public abstract class TitanAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {

    /**
     * These sentinel view types sit at the int extremes so they should not collide with values
     * from getDataItemViewType.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MAX_VALUE - 1;
    private static final int TYPE_EMPTY = Integer.MAX_VALUE - 2;
    private static final int TYPE_LOADING_MORE = Integer.MAX_VALUE;

    /**
     * Indicating whether adapter takes over the addition of the header.
     */
    private boolean hasHeader;
    private View headerView;
    private boolean headerShownWhenEmpty = false;
    /**
     * Indicating whether adapter takes over the addition of the footer.
     */
    private boolean hasFooter;
    private View footerView;
    private boolean footerShownWhenEmpty = false;
    /**
     * Indicating whether adapter takes over the data notify when it's empty.
     */
    private boolean emptyEnabled = false;
    private View emptyView;
    /**
     * Indicating whether adapter takes over the addition of load more view.
     */
    private boolean loadMoreEnabled;
    /**
     * the view will be added to the last position as guide that wanna indicating more to follow.
     */
    private View loadMoreView;
    @LayoutRes
    private int loadMoreLayoutRes;
    protected List<T> data;

    private ItemClickSupport itemClickSupport;

    public TitanAdapter() {

    }

    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(layoutParams);
        return new FooterViewHolder(footerView);
    }

    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);
        return new HeaderViewHolder(headerView);
    }

    protected RecyclerView.ViewHolder createLoadMoreViewHolder(ViewGroup parent) {
        if (loadMoreView != null) {
            return new LoadMoreViewHolder(loadMoreView);
        }

        if (loadMoreLayoutRes != 0) {
            loadMoreView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(loadMoreLayoutRes, parent, false);
        } else {
            loadMoreView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.study_sdk_layout_default_more_view, parent, false);
        }
        return new LoadMoreViewHolder(loadMoreView);
    }

    /**
     * @return the real amount of items that currently held by this adapter, including
     * it's header, data, footer and other auxiliary views.
     */
    @Override
    public int getItemCount() {
        int realCount = 0;
        // The load-more row is counted only when there is data; an empty list never shows it.
        if (loadMoreEnabled && data != null && data.size() > 0) {
            realCount++;
        }
        if (hasHeader) {
            realCount++;
        }
        if (hasFooter) {
            realCount++;
        }
        // With the empty view enabled and no data, the count is rebuilt: 1 for the empty view,
        // plus 1 each for a header or footer marked not shown when empty. Example: header and
        // footer both kept gives 3.
        if (data == null || data.size() == 0) {
            if (emptyEnabled) {
                realCount = footerShownWhenEmpty || !hasFooter ? 1 : 2;
                if (!headerShownWhenEmpty && hasHeader) {
                    realCount++;
                }
            }
        }
        return (getDataItemCount() + realCount);
    }

    /**
     * Determine the type of view that should occupy given position.
     *
     * @param position for the item in the holder
     * @return an item viewType
     */
    @Override
    public int getItemViewType(final int position) {
        // Empty-state layout: header at 0 and footer at the last position when kept, every other
        // position is the empty view.
        boolean isEmpty = data == null || data.size() == 0;
        if (emptyEnabled && isEmpty) {
            if (!headerShownWhenEmpty && hasHeader && position == 0) {
                return TYPE_HEADER;
            } else if (!footerShownWhenEmpty && hasFooter
                    && getItemCount() - 1 == position) {
                return TYPE_FOOTER;
            } else {
                return TYPE_EMPTY;
            }
        }
        if (hasHeader && position == 0) {
            return TYPE_HEADER;
        } else if (hasFooter && getItemCount() - 1 == position) {
            return TYPE_FOOTER;
        } else if (loadMoreEnabled && !isEmpty) {
            if (!hasFooter && getItemCount() - 1 == position) {
                return TYPE_LOADING_MORE;
            } else if (hasFooter && getItemCount() - 2 == position) {
                return TYPE_LOADING_MORE;
            }
        }
        // Shifts past the header so subclasses receive a position into the data list.
        int realPosition = hasHeader ? position - 1 : position;
        return getDataItemViewType(realPosition);
    }

    /**
     * Determine the type of view that represent the item in the data set held
     * by this adapter.
     * Normally we return a constant value that follows android convention,
     * but we recommend you to understand {@link RecyclerView.Adapter#getItemViewType(int)}
     *
     * @param position in the held data set, not the position in the host recyclerview
     * @return an item viewType,0 by default
     */
    protected int getDataItemViewType(final int position) {
        return 0;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    /**
     * Setting a view clears the layout resource and vice versa, so only the latest choice is used
     * by createLoadMoreViewHolder.
     */
    public void setLoadMoreView(View loadMoreView) {
        this.loadMoreLayoutRes = 0;
        this.loadMoreView = loadMoreView;
    }

    public void setLoadMoreLayoutRes(int loadMoreLayoutRes) {
        this.loadMoreView = null;
        this.loadMoreLayoutRes = loadMoreLayoutRes;
    }

    /**
     * Replace the contents of a view (invoked by the recycler view).
     *
     * @param viewHolder the view container of a single data item
     * @param position   the position of the viewHolder's corresponding data
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = viewHolder.getItemViewType();
        switch (viewType) {
            case TYPE_HEADER:
                viewHolder.itemView.setVisibility(hasHeader ? View.VISIBLE : View.GONE);
                break;
            case TYPE_EMPTY:
                break;
            case TYPE_FOOTER:
                viewHolder.itemView.setVisibility(hasFooter ? View.VISIBLE : View.GONE);
                break;
            case TYPE_LOADING_MORE:
                // Hidden when nothing beyond the auxiliary rows is present, i.e. there are no data
                // items.
                viewHolder.itemView.setVisibility(getItemCount() > getExtraItemCount()
                        && loadMoreEnabled ? View.VISIBLE : View.GONE);
                break;
            default:
                // Set up click listener.
                viewHolder.itemView.setOnClickListener(this);
                viewHolder.itemView.setOnLongClickListener(this);
                position = hasHeader ? position - 1 : position;
                bindItemViewHolder(viewHolder, position);
        }
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        if (itemClickSupport != null) {
            itemClickSupport.onItemClick(v);
        }
    }

    protected abstract RecyclerView.ViewHolder createItemViewHolder(
            ViewGroup itemGroup,
            final int viewType
    );

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_HEADER:
                holder = createHeaderViewHolder(parent);
                break;
            case TYPE_FOOTER:
                holder = createFooterViewHolder(parent);
                break;
            case TYPE_EMPTY:
                // The same emptyView instance is reused for every empty holder, so it must be set
                // before the empty state is shown.
                holder = new AutoViewHolder(emptyView);
                break;
            case TYPE_LOADING_MORE:
                holder = createLoadMoreViewHolder(parent);
                break;
            default:
                holder = createItemViewHolder(parent, viewType);
        }
        return holder;
    }

    /**
     * user defined host recyclerview's item data category ,
     * it will helpful to generate a distinct itemId for each item.
     *
     * @param position index for the each data item's position in it's container
     */
    public abstract long getDataItemId(int position);

    /**
     * be called to start {@link RecyclerView.ViewHolder}'s binding work
     *
     * @param position   index for the each data item's position in it's container
     */
    protected abstract void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position);

    /**
     * Get the row id associated with the specified position.
     * When you wanna specify a row id for a fix holder,you must make sure it's neither negative nor a repeat value.
     *
     * @param position the position in the host recyclerview
     * @return -1 for the load more view, otherwise the id of the data item at the given position
     */
    @Override
    public long getItemId(final int position) {
        // The last row gets -1 when load-more is enabled, whether or not a footer is actually in
        // that slot; position 0 is excluded so a lone header keeps its own id.
        if (loadMoreEnabled && position != 0 && (getItemCount() - 1) == position) {
            return -1L;
        }
        final int realPosition = hasHeader ? position - 1 : position;
        return getDataItemId(realPosition);
    }

    /**
     * @return the amount of data items held by this adapter.
     */
    public int getDataItemCount() {
        return data != null ? data.size() : 0;
    }

    public int getHeaderCount() {
        return hasHeader ? 1 : 0;
    }

    public void setItemClickSupport(ItemClickSupport support) {
        itemClickSupport = support;
    }

    private int getExtraItemCount() {
        int amount = (hasFooter ? 1 : 0) + (hasHeader ? 1 : 0) + (loadMoreEnabled ? 1 : 0);
        if (data == null || data.size() == 0) {
            if (emptyEnabled) {
                amount = hasFooter && !footerShownWhenEmpty ? 2 : 1;
                if (hasHeader && !headerShownWhenEmpty) {
                    amount++;
                }
            }
        }
        return amount;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Changes the item count, hence the full refresh.
     */
    public void setLoadMoreEnabled(boolean newVal) {
        loadMoreEnabled = newVal;
        notifyDataSetChanged();
    }

    @Override
    public boolean onLongClick(View v) {
        if (itemClickSupport != null) {
            return itemClickSupport.onItemLongClick(v);
        }
        return false;
    }

    /**
     * Keeps the caller's list itself; later outside changes show up only after another notify
     * call.
     */
    public void setData(@NonNull List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
