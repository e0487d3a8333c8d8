/*
 * Declares the public view references and the bindable OfflineStoreDTO of the store-config item
 * row, shared by callers and by ItemSdkWscGoodsStoreConfigItemBindingImpl. The implementation's
 * constructor resolves each view from its bindings array and passes it here, so every field is set
 * once at construction and never reassigned. executeBindings in the implementation reads
 * offlineStore to fill the texts and radio buttons.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.constraint.Guideline;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.youzan.mobile.biz.retail.bo.OfflineStoreDTO;

/**
 * @see ItemSdkWscGoodsStoreConfigItemBindingImpl
 */
public abstract class ItemSdkWscGoodsStoreConfigItemBinding extends ViewDataBinding {
    // views
    @NonNull
    public final RadioButton goodsNoSale;

    @NonNull
    public final RadioButton goodsOffShelf;

    @NonNull
    public final RadioButton goodsOnShelf;

    @NonNull
    public final Guideline guideLine;

    /**
     * Its visibility follows the store's visible value in the implementation: shown only when
     * visible is 1.
     */
    @NonNull
    public final RadioGroup shelfGroup;

    @NonNull
    public final LinearLayout shelfLayout;

    @NonNull
    public final TextView addressText;

    @NonNull
    public final TextView kdtNameText;
    // variables
    @Bindable
    protected OfflineStoreDTO offlineStore;

    /**
     * The implementation passes 0 for localFieldCount, as it observes no fields.
     */
    protected ItemSdkWscGoodsStoreConfigItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , RadioButton goodsNoSale
            , RadioButton goodsOffShelf
            , RadioButton goodsOnShelf
            , Guideline guideLine
            , RadioGroup shelfGroup
            , LinearLayout shelfLayout
            , TextView addressText
            , TextView kdtNameText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.goodsNoSale = goodsNoSale;
        this.goodsOffShelf = goodsOffShelf;
        this.goodsOnShelf = goodsOnShelf;
        this.guideLine = guideLine;
        this.shelfGroup = shelfGroup;
        this.shelfLayout = shelfLayout;
        this.addressText = addressText;
        this.kdtNameText = kdtNameText;
    }
}
