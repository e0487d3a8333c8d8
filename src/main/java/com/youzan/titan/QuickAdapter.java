/*
 * Adapter for a list whose rows all use one layout. Each row is inflated from layoutRes and
 * wrapped in an AutoViewHolder. Binding passes the holder, position and data item to convert,
 * which a subclass overrides to fill the row.
 */
package com.youzan.titan;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.titan.holder.AutoViewHolder;

import java.util.List;

/**
 * 在这里使用{@link AutoViewHolder}来简化对于Adapter的操作
 * 仅适用于单一Item，以及不需要处理交互问题
 * 如果不想过多的ViewHolder来进行封装，可以使用该Adapter
 */
public class QuickAdapter<T> extends TitanAdapter<T> {

    private int layoutRes;

    public QuickAdapter(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    // layout as params

    public QuickAdapter(int layoutRes, List<T> data) {
        this.layoutRes = layoutRes;
        this.data = data;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new AutoViewHolder(view);
    }

    @Override
    public int getDataCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder vh, int position) {
        convert((AutoViewHolder) vh, position, getItem(position));
    }

    /**
     * Ids equal positions, so an item's id changes when items are inserted or removed before it.
     */
    @Override
    public long getItemIdForPosition(int position) {
        return position;
    }

    /**
     * Empty by default, so rows stay as inflated unless a subclass overrides this.
     */
    public void convert(AutoViewHolder holder, int position, T data) {
    }

    /**
     * get data item by position
     *
     * @param position position of item
     * @return data item
     */
    @Override
    public T getItem(int position) {
        // Returns null for a null or empty list or a negative position.
        if (data != null && data.size() > 0 && position >= 0) {
            return data.get(position);
        }
        return null;
    }
}
