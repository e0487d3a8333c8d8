package com.youzan.mobile.biz.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binding for item_sdk_retail_goods_group_child_item.xml: its root view; the layout declares no variables that any code sets.
 */
public abstract class ItemSdkRetailGoodsGroupChildItemBinding extends ViewDataBinding {

    protected ItemSdkRetailGoodsGroupChildItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
