/*
 * Shows another adapter's items between header views and footer views, and reserves extra
 * positions when the wrapped adapter is a PullDownToRefreshWrapperAdapter (one leading slot), a
 * PullUpToRefreshWrapperAdapter (one trailing slot) or a PullToRefreshWrapperAdapter (both). Outer
 * positions run in the order leading slot, headers, wrapped items, footers, trailing slot.
 * getItemCount and getItemViewType build that order, and onCreateViewHolder decodes the view type
 * back into a header or footer index. onBindViewHolder and the data observer convert between outer
 * and wrapped positions. The header and footer lists are created on the first add and count as
 * empty until then.
 */
package com.youzan.mobile.zui.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.mobile.zui.recyclerview.utils.Lists;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps another adapter and puts header views before its items and footer views after them.
 * Positions from the wrapped adapter are shifted by the header count and any leading refresh slot.
 */
public class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<View> headerViews;

    protected List<View> footerViews;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;

    /**
     * Forwards change notifications from the wrapped adapter to this adapter's observers, adding
     * getWrappedOffset to each start position so the RecyclerView gets outer positions rather than
     * positions that would point into the headers. Moves are not shifted; they are reported as a
     * full data set change.
     */
    protected RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // For example, with 2 headers and no refresh slot, a change at wrapped position 3 is
            // reported here as position 5.
            notifyItemRangeChanged(positionStart + getWrappedOffset(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getWrappedOffset(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getWrappedOffset(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getWrappedOffset(), itemCount, payload);
        }
    };

    /**
     * Registers the observer right away so that later changes in the wrapped adapter are
     * forwarded; a null adapter throws here.
     */
    WrapperAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        this.wrappedAdapter = adapter;
        wrappedAdapter.registerAdapterDataObserver(dataObserver);
    }


    /**
     * Appends, so footers show in the order added. The full notifyDataSetChanged is needed because
     * the count and the types of the trailing positions change.
     */
    void addFooterView(View view) {
        if (footerViews == null) {
            footerViews = new ArrayList<>();
        }

        footerViews.add(view);
        notifyDataSetChanged();
    }


    /**
     * Inserts at index 0, so the most recently added header shows first: adding A and then B puts
     * B above A. Every later position shifts, hence the full notifyDataSetChanged.
     */
    void addHeaderView(View view) {
        if (headerViews == null) {
            headerViews = new ArrayList<>();
        }

        headerViews.add(0, view);
        notifyDataSetChanged();
    }

    int getFooterCount() {
        return footerViews == null ? 0 : footerViews.size();
    }

    int getHeaderCount() {
        return headerViews == null ? 0 : headerViews.size();
    }

    /**
     * Adds headers, wrapped items and footers, plus one for a pull-down or pull-up wrapper and two
     * for the combined wrapper. With 2 headers, 5 items, 1 footer and a pull-down wrapper the
     * count is 9.
     */
    @Override
    public int getItemCount() {
        return wrappedAdapter instanceof PullUpToRefreshWrapperAdapter || wrappedAdapter instanceof PullDownToRefreshWrapperAdapter
                ? (Lists.sizeOf(headerViews) + wrappedAdapter.getItemCount() + Lists.sizeOf(footerViews) + 1)
                : wrappedAdapter instanceof PullToRefreshWrapperAdapter ?
                (Lists.sizeOf(headerViews) + wrappedAdapter.getItemCount() + Lists.sizeOf(footerViews) + 2)
                : (Lists.sizeOf(headerViews) + wrappedAdapter.getItemCount() + Lists.sizeOf(footerViews));
    }

    /**
     * Encodes each position as a view type. Headers count up from -Integer.MAX_VALUE, and footers
     * count down so the last footer is Integer.MAX_VALUE - 1. Wrapped items get
     * RecyclerView.Adapter's default type, 0, so the wrapped adapter's own types are not
     * consulted. A leading slot is Integer.MIN_VALUE and a trailing slot is Integer.MAX_VALUE.
     */
    @Override
    public int getItemViewType(int position) {
        if (wrappedAdapter instanceof PullDownToRefreshWrapperAdapter) {
            final int eHeader = Lists.sizeOf(headerViews);
            final int eMid = eHeader + wrappedAdapter.getItemCount();
            final int eFooter = eMid + Lists.sizeOf(footerViews);

            // Position 0 is the leading slot, so headers run from 1 to eHeader: with 2 headers,
            // position 1 gives -Integer.MAX_VALUE (header 0) and position 2 gives
            // -Integer.MAX_VALUE + 1 (header 1).
            if (position == 0) {
                return Integer.MIN_VALUE;
            } else if (position <= eHeader) {
                return position - Integer.MAX_VALUE - 1;
            } else if (position <= eMid) {
                return super.getItemViewType(position - eHeader - 1);
            } else if (position <= eFooter) {
                // diff counts back from the last footer: with 3 footers the first one has diff 2
                // and type Integer.MAX_VALUE - 3.
                final int diff = eFooter - position;
                return Integer.MAX_VALUE - 1 - diff;
            } else {
                // impossible, but what the heck.
                return Integer.MAX_VALUE;
            }

        } else if (wrappedAdapter instanceof PullUpToRefreshWrapperAdapter) {
            // The slot is last here, so headers start at 0 and eHeader is the last header's index;
            // the last position lies one past eFooter.
            final int eHeader = Lists.sizeOf(headerViews) - 1;
            final int eMid = eHeader + wrappedAdapter.getItemCount();
            final int eFooter = eMid + Lists.sizeOf(footerViews);

            if (position == this.getItemCount() - 1) {
                return Integer.MAX_VALUE;
            } else if (position <= eHeader) {
                return position - Integer.MAX_VALUE;
            } else if (position <= eMid) {
                return super.getItemViewType(position - eHeader - 1);
            } else if (position <= eFooter) {
                final int diff = eFooter - position;
                return Integer.MAX_VALUE - 1 - diff;
            } else {
                // impossible, but what the heck.
                return Integer.MAX_VALUE;
            }
        } else if (wrappedAdapter instanceof PullToRefreshWrapperAdapter) {
            final int eHeader = Lists.sizeOf(headerViews);
            final int eMid = eHeader + wrappedAdapter.getItemCount();
            final int eFooter = eMid + Lists.sizeOf(footerViews);

            // Both ends are reserved and checked before the ranges; the header, item and footer
            // ranges match the pull-down branch.
            if (position == 0) {
                return Integer.MIN_VALUE;
            } else if (position == this.getItemCount() - 1) {
                return Integer.MAX_VALUE;
            } else if (position <= eHeader) {
                return position - Integer.MAX_VALUE - 1;
            } else if (position <= eMid) {
                return super.getItemViewType(position - eHeader - 1);
            } else if (position <= eFooter) {
                final int diff = eFooter - position;
                return Integer.MAX_VALUE - 1 - diff;
            } else {
                // impossible, but what the heck.
                return Integer.MAX_VALUE;
            }
        } else {
            // With no slots, headers occupy 0 to eHeader; with no headers eHeader is -1 and
            // position 0 is the first wrapped item.
            final int eHeader = Lists.sizeOf(headerViews) - 1;
            final int eMid = eHeader + wrappedAdapter.getItemCount();
            final int eFooter = eMid + Lists.sizeOf(footerViews);

            if (position <= eHeader) {
                return position - Integer.MAX_VALUE;
            } else if (position <= eMid) {
                return super.getItemViewType(position - eHeader - 1);
            } else if (position <= eFooter) {
                final int diff = eFooter - position;
                return Integer.MAX_VALUE - 1 - diff;
            } else {
                // impossible, but what the heck.
                return Integer.MAX_VALUE;
            }
        }
    }

    /**
     * Binds only wrapped items, so header, footer and slot holders get no bind call. For pull-down
     * and combined wrappers the leading slot adds one to the shift: with 2 headers, outer position
     * 3 binds wrapped position 0. A pull-up wrapper takes the plain branch because its slot is
     * last.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int header = Lists.sizeOf(headerViews);
        if (wrappedAdapter instanceof PullDownToRefreshWrapperAdapter || wrappedAdapter instanceof PullToRefreshWrapperAdapter) {
            if (position > header && position <= header + wrappedAdapter.getItemCount()) {
                wrappedAdapter.onBindViewHolder(holder, position - header - 1);
            }
        } else {
            if (position >= header && position < header + wrappedAdapter.getItemCount()) {
                wrappedAdapter.onBindViewHolder(holder, position - header);
            }
        }
    }

    /**
     * Inverts getItemViewType. Types in [-Integer.MAX_VALUE, -Integer.MAX_VALUE + headerCount)
     * give header index type + Integer.MAX_VALUE. Types in (Integer.MAX_VALUE - 1 - footerCount,
     * Integer.MAX_VALUE - 1] give footer index type - Integer.MAX_VALUE + footerCount, so with 2
     * footers Integer.MAX_VALUE - 1 gives footer 1. Slot types and 0 fall outside both ranges and
     * go to the wrapped adapter.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final int eHeader = Lists.sizeOf(headerViews) - Integer.MAX_VALUE;

        if ((viewType >= -Integer.MAX_VALUE) && (viewType < eHeader)) {
            return new HeaderViewHolder(headerViews.get(viewType + Integer.MAX_VALUE));
        }
        final int _eFooter = Integer.MAX_VALUE - 1 - Lists.sizeOf(footerViews);
        if ((viewType > _eFooter) && (viewType <= Integer.MAX_VALUE - 1)) {
            return new FooterViewHolder(footerViews.get(viewType - (_eFooter + 1)));
        }

        // handle default.
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * In a StaggeredGridLayoutManager, header and footer rows span all columns because their types
     * are nonzero and wrapped items have type 0. The whole step is skipped when the wrapped
     * adapter is a refresh wrapper.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        if (wrappedAdapter instanceof PullDownToRefreshWrapperAdapter
                || wrappedAdapter instanceof PullUpToRefreshWrapperAdapter
                || wrappedAdapter instanceof PullToRefreshWrapperAdapter) {
            return;
        }

        int position = holder.getAdapterPosition();
        int viewType = getItemViewType(position);

        if (isFullSpanType(viewType)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams slp = (StaggeredGridLayoutManager.LayoutParams) lp;
                slp.setFullSpan(true);
            }
        }
    }

    private boolean isFullSpanType(int type) {
        return type != 0;
    }

    /**
     * Counts the outer positions before wrapped position 0: the headers, plus one for a leading
     * slot. A pull-up wrapper adds nothing, and 2 headers with a combined wrapper give 3.
     */
    private int getWrappedOffset() {
        return getHeaderCount() + (wrappedAdapter instanceof PullDownToRefreshWrapperAdapter
                || wrappedAdapter instanceof PullToRefreshWrapperAdapter ? 1 : 0);
    }

    protected static class LoadMoreFooterContainerViewHolder extends RecyclerView.ViewHolder {

        public LoadMoreFooterContainerViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected static class RefreshHeaderContainerViewHolder extends RecyclerView.ViewHolder {

        public RefreshHeaderContainerViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected final static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
