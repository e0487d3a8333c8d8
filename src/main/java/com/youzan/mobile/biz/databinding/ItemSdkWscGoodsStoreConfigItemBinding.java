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
    public final RadioButton firstRadio;

    @NonNull
    public final RadioButton secondRadio;

    @NonNull
    public final RadioButton thirdRadio;

    @NonNull
    public final Guideline guideLine;

    /**
     * Visibility is driven by the store's visible value in the layout that has a status text.
     */
    @NonNull
    public final RadioGroup shelfRadioGroup;

    @NonNull
    public final LinearLayout shelfLayout;

    /**
     * Shows the store address, and is set to null text when no store is bound.
     */
    @NonNull
    public final TextView addressText;

    /**
     * Shows the store kdtName, and is set to null text when no store is bound.
     */
    @NonNull
    public final TextView kdtNameText;
    // variables
    @Bindable
    protected OfflineStoreDTO offlineStore;

    /**
     * Subclasses pass each view already cast from their bindings array. The parameter order here
     * must match the order of those casts.
     */
    protected ItemSdkWscGoodsStoreConfigItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , RadioButton firstRadio
            , RadioButton secondRadio
            , RadioButton thirdRadio
            , Guideline guideLine
            , RadioGroup shelfRadioGroup
            , LinearLayout shelfLayout
            , TextView addressText
            , TextView kdtNameText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
        this.thirdRadio = thirdRadio;
        this.guideLine = guideLine;
        this.shelfRadioGroup = shelfRadioGroup;
        this.shelfLayout = shelfLayout;
        this.addressText = addressText;
        this.kdtNameText = kdtNameText;
    }
}
