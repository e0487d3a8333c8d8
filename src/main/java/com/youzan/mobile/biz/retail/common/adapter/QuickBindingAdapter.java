package com.youzan.mobile.biz.retail.common.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.youzan.titan.TitanAdapter;

import java.util.List;

/**
 * One-layout list adapter that inflates each row as a data binding and sets the row's item on
 * the binding under variableId.
 */
public class QuickBindingAdapter<T> extends TitanAdapter<T> {

    private final int layoutId;
    private final int variableId;

    public QuickBindingAdapter(int layoutId, int variableId, List<T> data) {
        this.layoutId = layoutId;
        this.variableId = variableId;
        this.data = data;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                layoutId, parent, false);
        return new QuickBindingViewHolder<T>(binding);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder vh, int position) {
        bindItem((QuickBindingViewHolder<T>) vh, position);
    }

    /**
     * Sets the row's item on its binding and applies it at once; subclasses add to this.
     */
    public void bindItem(QuickBindingViewHolder<T> holder, int position) {
        if (holder == null) {
            return;
        }
        holder.binding.setVariable(variableId, getItem(position));
        holder.binding.executePendingBindings();
    }

    @Override
    public long getItemIdForPosition(int position) {
        return position;
    }
}
