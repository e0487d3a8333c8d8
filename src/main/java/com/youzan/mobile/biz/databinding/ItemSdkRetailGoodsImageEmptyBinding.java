package com.youzan.mobile.biz.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.youzan.mobile.biz.R;

/**
 * Binding for the empty (add picture) cell of the goods picture grid; it has no data, only the click target.
 */
public abstract class ItemSdkRetailGoodsImageEmptyBinding extends ViewDataBinding {

    protected ItemSdkRetailGoodsImageEmptyBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    @NonNull
    public static ItemSdkRetailGoodsImageEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_sdk_retail_goods_image_empty, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
