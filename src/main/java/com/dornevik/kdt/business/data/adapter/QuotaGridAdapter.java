/*
 * Lays out quota figures from a list of categories, each holding its own quota items, counting
 * grid cells in rows of two. The nested list is flattened on demand: every category gives one
 * header position, its items follow, and empty placeholder cells are inserted so the cells before
 * a highlighted item, and the last cells of each category, fill whole rows. getDataItem and
 * getItemCount walk the list in the same way, so any change to the padding rules must be made in
 * both, or positions and count will disagree. The list is replaced through setItems, which
 * refreshes the whole grid.
 */
package com.dornevik.kdt.business.data.adapter;

import android.support.annotation.IntDef;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.business.data.entity.QuotaItem;
import com.dornevik.kdt.business.data.entity.QuotaListItem;

import java.util.List;

/**
 * Quota Grid Adapter
 */
public class QuotaGridAdapter extends RecyclerView.Adapter<QuotaGridAdapter.QuotaViewHolder> {
    private List<QuotaListItem> items;

    /**
     * Result of mapping one flat position: the view type plus either a QuotaItem, a category
     * string, or null for a placeholder cell.
     */
    private static class DataItem {
        int type;
        Object data;

        public DataItem(@ItemType int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HIGHLIGHT = 1;
    private static final int TYPE_CATEGORY = 2;

    /**
     * Cells per row; padding adds cells until the count is a multiple of this.
     */
    private final int spanCount = 2;

    @Override
    @ItemType
    public int getItemViewType(int position) {
        return getDataItem(position).type;
    }

    /**
     * Walks from the start on each call. cursor counts the flat positions used so far, and count
     * counts the grid cells used within the current category. Example with items A, highlighted H
     * and B: position 0 is the header, 1 is A, 2 is a placeholder that closes A's row, 3 is H, 4
     * is B and 5 pads B's row. Returns null when items is null or the position lies past the end.
     */
    private DataItem getDataItem(int position) {
        if (items == null) {
            return null;
        }

        int cursor = 0;
        for (QuotaListItem item : items) {
            // The category header takes one position but is not counted as a grid cell.
            cursor++;
            if (position == cursor - 1) {
                return new DataItem(TYPE_CATEGORY, item.getCategory());
            }

            int count = 0;
            for (int i = 0; i < item.getQuotaItems().size(); i++) {
                QuotaItem quotaItem = item.getQuotaItems().get(i);
                if (quotaItem.isHighLight()) {
                    // Pads the unfinished row with placeholders so the cells before the
                    // highlighted item make whole rows.
                    if (count % spanCount != 0) {
                        for (int j = count % spanCount; j < spanCount; j++) {
                            count++;
                            cursor++;
                            if (position == cursor - 1) {
                                return new DataItem(TYPE_ITEM, null);
                            }
                        }
                    }
                } else {
                    // A highlighted item is itself not counted, so the cells after it are counted
                    // from the start of a row.
                    count++;
                }

                cursor++;
                if (position == cursor - 1) {
                    return new DataItem(quotaItem.isHighLight()
                            ? TYPE_HIGHLIGHT
                            : TYPE_ITEM, quotaItem);
                }
            }

            // Closes the category's last row before the next header.
            if (count % spanCount != 0) {
                for (int j = count % spanCount; j < spanCount; j++) {
                    cursor++;
                    if (position == cursor - 1) {
                        return new DataItem(TYPE_ITEM, null);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public QuotaViewHolder onCreateViewHolder(ViewGroup parent, @ItemType int viewType) {
        int resId = 0;
        switch (viewType) {
            case TYPE_ITEM:
                resId = R.layout.list_quota_item;
                break;
            case TYPE_HIGHLIGHT:
                resId = R.layout.list_quota_highlight_item;
                break;
            case TYPE_CATEGORY:
                resId = R.layout.list_quota_category_item;
                break;
        }

        return new QuotaViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(resId, parent, false));
    }

    @Override
    public void onBindViewHolder(QuotaViewHolder holder, int position) {
        DataItem dataItem = getDataItem(position);
        switch (dataItem.type) {
            case TYPE_ITEM:
            case TYPE_HIGHLIGHT:
                // The background is reset on every bind, because a recycled holder may still carry
                // the gray color set below for another item.
                holder.itemView.setBackgroundResource(R.drawable.list_item_background_0);
                // Placeholder cells get empty text, which hides their title and value while
                // keeping their space.
                if (dataItem.data == null) {
                    holder.setValue(null);
                    holder.setTitle(null);
                } else {
                    QuotaItem item = (QuotaItem) dataItem.data;
                    holder.setValue(item.getValue());
                    holder.setTitle(item.getTitle());
                    if (item.isGray()) {
                        holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.quota_item_gray));
                    }
                }
                break;
            case TYPE_CATEGORY:
                holder.setCategory((String) dataItem.data);
                break;
        }
    }

    /**
     * Keeps the list by reference; later changes to that list are not seen until the adapter is
     * notified.
     */
    public void setItems(List<QuotaListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Repeats getDataItem's walk without stopping, so the total includes headers and placeholders;
     * for the example above it gives 6.
     */
    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }

        int cursor = 0;
        for (QuotaListItem item : items) {
            cursor++;

            int count = 0;
            for (int i = 0; i < item.getQuotaItems().size(); i++) {
                QuotaItem quotaItem = item.getQuotaItems().get(i);
                if (quotaItem.isHighLight()) {
                    if (count % spanCount != 0) {
                        for (int j = count % spanCount; j < spanCount; j++) {
                            count++;
                            cursor++;
                        }
                    }
                } else {
                    count++;
                }

                cursor++;
            }

            if (count % spanCount != 0) {
                for (int j = count % spanCount; j < spanCount; j++) {
                    cursor++;
                }
            }
        }

        return cursor;
    }

    static class QuotaViewHolder extends RecyclerView.ViewHolder {
        private TextView valueView;
        private TextView titleView;
        private TextView categoryView;

        /**
         * Each of the three layouts need not contain all three ids. A missing view leaves its
         * field null, and the matching setter then does nothing.
         */
        private QuotaViewHolder(View itemView) {
            super(itemView);
            valueView = (TextView) itemView.findViewById(R.id.quota_value);
            titleView = (TextView) itemView.findViewById(R.id.quota_title);
            categoryView = (TextView) itemView.findViewById(R.id.quota_category);
        }

        private void setValue(String value) {
            if (valueView == null) {
                return;
            }

            // An empty or null value shows a dash.
            if (TextUtils.isEmpty(value)) {
                valueView.setText("-");
                return;
            }
            valueView.setText(value);
        }

        private void setTitle(String title) {
            if (titleView == null) {
                return;
            }

            if (TextUtils.isEmpty(title)) {
                // INVISIBLE rather than GONE, so an empty cell keeps its size in the grid.
                titleView.setVisibility(View.INVISIBLE);
                if (valueView != null) {
                    valueView.setVisibility(View.INVISIBLE);
                }
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
                if (valueView != null) {
                    valueView.setVisibility(View.VISIBLE);
                }
            }
        }

        private void setCategory(String category) {
            if (categoryView == null) {
                return;
            }

            if (TextUtils.isEmpty(category)) {
                categoryView.setVisibility(View.GONE);
            } else {
                categoryView.setVisibility(View.VISIBLE);
                categoryView.setText(category);
            }
        }
    }

    @IntDef(value = {TYPE_ITEM, TYPE_HIGHLIGHT, TYPE_CATEGORY}, flag = true)
    public @interface ItemType {}
}
