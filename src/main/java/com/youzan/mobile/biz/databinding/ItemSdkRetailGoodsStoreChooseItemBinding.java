/*
 * Holds the views of a store choice row (a guideline, name and address texts, and a store icon)
 * and the bindable OfflineStoreDTO whose values a subclass writes into the texts. The constructor
 * only stores what it is given and passes localFieldCount on to ViewDataBinding.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.constraint.Guideline;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.biz.retail.bo.OfflineStoreDTO;

public abstract class ItemSdkRetailGoodsStoreChooseItemBinding extends ViewDataBinding {
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView addressText;
    /**
     * In the binding subclass this field is filled from the view with id store_selector and gets
     * no bound value.
     */
    @NonNull
    public final ImageView storeIcon;
    @Bindable
    protected OfflineStoreDTO mStore;

    protected ItemSdkRetailGoodsStoreChooseItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , Guideline guideline
        , TextView nameText
        , TextView addressText
        , ImageView storeIcon
    ) {
        super(bindingComponent, root, localFieldCount);
        this.guideline = guideline;
        this.nameText = nameText;
        this.addressText = addressText;
        this.storeIcon = storeIcon;
    }
}
