/*
 * Declares the typed view references for the online goods center screen, which cover the
 * batch-action texts, the select-all checkbox, the group and list containers, the loading layout
 * and two divider lines. It also holds an OnlineGoodsViewModel slot, whose binding is done by a
 * concrete subclass through setViewModel. Callers get an instance through inflate, which inflates
 * the center-fragment layout with DataBindingUtil and casts the result to this type. They then
 * read views from the public final fields.
 */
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

public abstract class ItemSdkRetailGoodsOnlineCenterFragmentBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox goodsAllSelect;
    @NonNull
    public final AppCompatTextView goodsDelete;
    @NonNull
    public final AppCompatTextView goodsStatus;
    @NonNull
    public final FrameLayout goodsGroupsContainer;
    @NonNull
    public final FrameLayout goodsGroupsMask;
    @NonNull
    public final FrameLayout goodsListContent;
    @NonNull
    public final AppCompatTextView goodsOffShelf;
    @NonNull
    public final ConstraintLayout loadingLayout;
    @NonNull
    public final AppCompatTextView goodsModifyGroup;
    @NonNull
    public final AppCompatTextView goodsOnShelf;
    @NonNull
    public final TextView goodsGroup;
    @NonNull
    public final AppCompatTextView countText;
    @NonNull
    public final AppCompatTextView goodsStore;
    @NonNull
    public final View line1;
    @NonNull
    public final View line2;
    @NonNull
    public final AppCompatTextView goodsPublish;
    /**
     * Bindable view model read by the concrete binding; callers change it through setViewModel,
     * not by writing the field.
     */
    @Bindable
    protected OnlineGoodsViewModel viewModel;
    /**
     * The sixteen views must be passed in exactly this parameter order, which the concrete binding
     * takes from its mapped bindings array.
     */
    protected ItemSdkRetailGoodsOnlineCenterFragmentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , CheckBox goodsAllSelect
        , AppCompatTextView goodsDelete
        , AppCompatTextView goodsStatus
        , FrameLayout goodsGroupsContainer
        , FrameLayout goodsGroupsMask
        , FrameLayout goodsListContent
        , AppCompatTextView goodsOffShelf
        , ConstraintLayout loadingLayout
        , AppCompatTextView goodsModifyGroup
        , AppCompatTextView goodsOnShelf
        , TextView goodsGroup
        , AppCompatTextView countText
        , AppCompatTextView goodsStore
        , View line1
        , View line2
        , AppCompatTextView goodsPublish
    ) {
        super(bindingComponent, root, localFieldCount);
        this.goodsAllSelect = goodsAllSelect;
        this.goodsDelete = goodsDelete;
        this.goodsStatus = goodsStatus;
        this.goodsGroupsContainer = goodsGroupsContainer;
        this.goodsGroupsMask = goodsGroupsMask;
        this.goodsListContent = goodsListContent;
        this.goodsOffShelf = goodsOffShelf;
        this.loadingLayout = loadingLayout;
        this.goodsModifyGroup = goodsModifyGroup;
        this.goodsOnShelf = goodsOnShelf;
        this.goodsGroup = goodsGroup;
        this.countText = countText;
        this.goodsStore = goodsStore;
        this.line1 = line1;
        this.line2 = line2;
        this.goodsPublish = goodsPublish;
    }
    public abstract void setViewModel(@Nullable OnlineGoodsViewModel viewModel);
    @Nullable
    public static ItemSdkRetailGoodsOnlineCenterFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the library-wide default component, which is null unless one was registered with
        // DataBindingUtil.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSdkRetailGoodsOnlineCenterFragmentBinding inflate(@NonNull LayoutInflater inflater
            , @Nullable DataBindingComponent bindingComponent) {
        // The layout is inflated with a null parent and attachToParent false, so the caller must
        // add the binding's root view to its container itself.
        return (ItemSdkRetailGoodsOnlineCenterFragmentBinding)DataBindingUtil
            .inflate(inflater, R.layout.item_sdk_retail_goods_online_center_fragment, null, false, bindingComponent);
    }

}
