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
    public final RadioButton firstRadio;

    @NonNull
    public final RadioButton secondRadio;

    @NonNull
    public final RadioButton thirdRadio;

    @NonNull
    public final Guideline guideLine;

    @NonNull
    public final RadioGroup shelfRadioGroup;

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
