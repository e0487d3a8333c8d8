/*
 * Declares the public view references and the bindable OfflineStoreDTO of the newer store-config
 * item row, the base of ItemSdkWscGoodsStoreConfigItemNewBindingImpl. Its constructor receives
 * every view already resolved by the implementation and assigns each to a final field, so callers
 * can reach the views directly. The implementation writes offlineStore from setOfflineStore and
 * reads it in executeBindings to set the texts and radio buttons.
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
 * @see ItemSdkWscGoodsStoreConfigItemNewBindingImpl
 */
public abstract class ItemSdkWscGoodsStoreConfigItemNewBinding extends ViewDataBinding {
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
     * Unlike the older item row, no expression sets this group's visibility; the implementation
     * finds it by id only.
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

    protected ItemSdkWscGoodsStoreConfigItemNewBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , RadioButton goodsNoSale
            , RadioButton goodsOffShelf
            , RadioButton goodsOnShelf
            , Guideline guideLine
            , RadioGroup shelfGroup
            , LinearLayout shelfLayout
            , TextView addressText
            , TextView kdtNameText
    ) {
        // localFieldCount is 0 from the implementation, so no observable fields are watched.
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
