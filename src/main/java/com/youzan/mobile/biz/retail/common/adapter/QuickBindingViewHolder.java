package com.youzan.mobile.biz.retail.common.adapter;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

/**
 * Holds the data binding of one list row; the row's view is the binding's root.
 */
public class QuickBindingViewHolder<T> extends RecyclerView.ViewHolder {

    public final ViewDataBinding binding;

    public QuickBindingViewHolder(ViewDataBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
