package com.youzan.mobile.biz.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.vm.OnlineGoodsViewModel;

/**
 * Binding for the online goods center item layout; every view reference is non-null and fixed once
 * constructed.
 */
public abstract class ItemSdkRetailGoodsOnlineCenterFragmentBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox checkBox;
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final AppCompatTextView subtitleText;
    @NonNull
    public final FrameLayout firstFrame;
    @NonNull
    public final FrameLayout secondFrame;
    @NonNull
    public final FrameLayout thirdFrame;
    @NonNull
    public final AppCompatTextView stockText;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final AppCompatTextView tagText;
    @NonNull
    public final AppCompatTextView labelText;
    @NonNull
    public final TextView extraText;
    @NonNull
    public final AppCompatTextView countText;
    @NonNull
    public final AppCompatTextView actionText;
    @NonNull
    public final View topDivider;
    @NonNull
    public final View bottomDivider;
    /**
     * Subclasses hold the model passed to setViewModel, which may be null.
     */
    @Bindable
    protected OnlineGoodsViewModel viewModel;
    protected ItemSdkRetailGoodsOnlineCenterFragmentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , CheckBox checkBox
        , AppCompatTextView titleText
        , AppCompatTextView subtitleText
        , FrameLayout firstFrame
        , FrameLayout secondFrame
        , FrameLayout thirdFrame
        , AppCompatTextView stockText
        , ConstraintLayout rootLayout
        , AppCompatTextView tagText
        , AppCompatTextView labelText
        , TextView extraText
        , AppCompatTextView countText
        , AppCompatTextView actionText
        , View topDivider
        , View bottomDivider
    ) {
        super(bindingComponent, root, localFieldCount);
        this.checkBox = checkBox;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.firstFrame = firstFrame;
        this.secondFrame = secondFrame;
        this.thirdFrame = thirdFrame;
        this.stockText = stockText;
        this.rootLayout = rootLayout;
        this.tagText = tagText;
        this.labelText = labelText;
        this.extraText = extraText;
        this.countText = countText;
        this.actionText = actionText;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
    }
    /**
     * Each layout variant implements this to store the model and schedule a rebind.
     */
    public abstract void setViewModel(@Nullable OnlineGoodsViewModel viewModel);
    @Nullable
    public static ItemSdkRetailGoodsOnlineCenterFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSdkRetailGoodsOnlineCenterFragmentBinding inflate(@NonNull LayoutInflater inflater
            , @Nullable DataBindingComponent bindingComponent) {
        // Passing a null parent with attachToParent false leaves the root unattached, so the
        // caller must add it to a hierarchy itself.
        return (ItemSdkRetailGoodsOnlineCenterFragmentBinding)DataBindingUtil
            .inflate(inflater, R.layout.item_sdk_retail_goods_online_center_fragment, null, false, bindingComponent);
    }

}
