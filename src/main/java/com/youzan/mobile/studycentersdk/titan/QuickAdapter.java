/*
 * Shows every data row with one layout, inflated into an AutoViewHolder. Binding passes the
 * holder, the data position and the item to convertItem, which does nothing unless a subclass
 * overrides it. TitanAdapter handles the header, footer, empty and load-more rows, and it removes
 * the header offset before calling bindItemViewHolder.
 */
package com.youzan.mobile.studycentersdk.titan;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.mobile.studycentersdk.titan.holder.AutoViewHolder;

public class QuickAdapter<T> extends TitanAdapter<T> {

    private int itemLayoutRes;

    public QuickAdapter(int itemLayoutRes) {
        this.itemLayoutRes = itemLayoutRes;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup itemGroup, int viewType) {
        View v = LayoutInflater
                .from(itemGroup.getContext())
                .inflate(itemLayoutRes, itemGroup, false);
        return new AutoViewHolder(v);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AutoViewHolder autoViewHolder = (AutoViewHolder) viewHolder;
        convertItem(autoViewHolder, position, getItem(position));
    }

    /**
     * Returns null for a null or empty list or for a negative position; a position at or past the
     * list size is not checked here.
     */
    public T getItem(int position) {
        if (data != null
                && data.size() > 0
                && position >= 0) {
            return data.get(position);
        }
        return null;
    }

    public void convertItem(AutoViewHolder holder, int position, T item) {
    }

    @Override
    public long getDataItemId(int position) {
        // Ids follow the position rather than the item, so a moved item gets a new id.
        return position;
    }

    @Override
    public int getDataItemCount() {
        return data != null ? data.size() : 0;
    }
}
