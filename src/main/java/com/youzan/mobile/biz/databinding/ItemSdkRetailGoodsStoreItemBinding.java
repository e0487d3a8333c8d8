/*
 * Abstract binding for a store filter row. The generated subclass constructor supplies the store
 * name TextView and the check mark ImageView, which are kept in public final fields, while
 * offlineStore and selected hold the bound state for the subclass to use on rebind.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.youzan.mobile.biz.retail.bo.OfflineStoreDTO;

/**
 * Binding for one store row of the store filter: the store name and a check mark on the selected store.
 */
public abstract class ItemSdkRetailGoodsStoreItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView storeName;
    @NonNull
    public final ImageView statusCheck;
    /**
     * Null by default; this class declares no setter for it, so only a subclass can assign it.
     */
    @Bindable
    protected OfflineStoreDTO offlineStore;
    /**
     * Defaults to false; neither a setter nor a getter for it is declared here.
     */
    @Bindable
    protected boolean selected;

    protected ItemSdkRetailGoodsStoreItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , TextView storeName
        , ImageView statusCheck) {
        super(bindingComponent, root, localFieldCount);
        this.storeName = storeName;
        this.statusCheck = statusCheck;
    }
}
