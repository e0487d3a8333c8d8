package com.youzan.mobile.biz.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.youzan.mobile.biz.retail.vo.OnlineSaleStatus;

/**
 * Binding for one sale status option of the online goods filter: its name and a check mark on the chosen option.
 */
public abstract class ItemSdkRetailOnlineGoodsSaleStatusItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView storeName;
    @NonNull
    public final ImageView statusCheck;
    @Bindable
    protected OnlineSaleStatus item;
    @Bindable
    protected boolean checked;

    protected ItemSdkRetailOnlineGoodsSaleStatusItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , TextView storeName
        , ImageView statusCheck) {
        super(bindingComponent, root, localFieldCount);
        this.storeName = storeName;
        this.statusCheck = statusCheck;
    }
}
