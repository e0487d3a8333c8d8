/*
 * Holds the page's views as final fields, each passed in once by a subclass constructor, plus the
 * bindable view model vm. Nothing here reads or changes the views. setVm is left to the subclass,
 * and getVm returns whatever the protected field holds, which is null until something assigns it.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.retail.vm.OnlineGoodsGroupListVM;
import com.youzan.titan.TitanRecyclerView;

/**
 * Base binding for the goods group list page: store and group filter rows, the list with its
 * refresh layout and empty view, and the editing frame.
 */
public abstract class ItemSdkWscFragmentGroupListBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout empty;
    @NonNull
    public final TextView emptyContent;
    @NonNull
    public final ImageView emptyImg;
    @NonNull
    public final FrameLayout listFrame;
    @NonNull
    public final FrameLayout editingFrame;
    @NonNull
    public final AppCompatTextView groupNameView;
    @NonNull
    public final RelativeLayout groupLayout;
    @NonNull
    public final AppCompatTextView storeNameView;
    @NonNull
    public final RelativeLayout storeLayout;
    @NonNull
    public final View lineMid;
    @NonNull
    public final TitanRecyclerView list;
    @NonNull
    public final SwipeRefreshLayout progress;
    @Bindable
    protected OnlineGoodsGroupListVM vm;

    /**
     * Parameter order must match the subclass's casts. The list contains two FrameLayouts and two
     * AppCompatTextViews, so swapping either pair still compiles but wires the wrong view to each
     * field.
     */
    protected ItemSdkWscFragmentGroupListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , LinearLayout empty
        , TextView emptyContent
        , ImageView emptyImg
        , FrameLayout listFrame
        , FrameLayout editingFrame
        , AppCompatTextView groupNameView
        , RelativeLayout groupLayout
        , AppCompatTextView storeNameView
        , RelativeLayout storeLayout
        , View lineMid
        , TitanRecyclerView list
        , SwipeRefreshLayout progress
    ) {
        // localFieldCount goes to ViewDataBinding unchanged and sets how many observable fields
        // the subclass can track.
        super(bindingComponent, root, localFieldCount);
        this.empty = empty;
        this.emptyContent = emptyContent;
        this.emptyImg = emptyImg;
        this.listFrame = listFrame;
        this.editingFrame = editingFrame;
        this.groupNameView = groupNameView;
        this.groupLayout = groupLayout;
        this.storeNameView = storeNameView;
        this.storeLayout = storeLayout;
        this.lineMid = lineMid;
        this.list = list;
        this.progress = progress;
    }

    /**
     * An implementation has to store into vm, because getVm reads only that field.
     */
    public abstract void setVm(@Nullable OnlineGoodsGroupListVM vm);

    @Nullable
    public OnlineGoodsGroupListVM getVm() {
        return vm;
    }
}
