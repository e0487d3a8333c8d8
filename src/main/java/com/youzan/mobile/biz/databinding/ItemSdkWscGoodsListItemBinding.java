/*
 * Declares the views and the three bindable variables (goods, editing and checked) of a goods list
 * row; the concrete subclass maps its views into these fields and turns the variables into text,
 * visibility and check state.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.CheckBox;

import com.youzan.mobile.biz.retail.vo.GoodsListItemVO;
import com.youzan.yzimg.YzImgView;

public abstract class ItemSdkWscGoodsListItemBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox checkBox;
    @NonNull
    public final AppCompatImageView arrowView;
    @NonNull
    public final AppCompatTextView codeView;
    /**
     * checked and editing are false until set, and the subclass setters that write them also flag
     * the rebind.
     */
    @Bindable
    protected boolean checked;
    @Bindable
    protected boolean editing;
    @Bindable
    protected GoodsListItemVO goods;
    @NonNull
    public final YzImgView picView;
    @NonNull
    public final AppCompatTextView priceView;
    @NonNull
    public final AppCompatTextView nameView;
    @NonNull
    public final AppCompatTextView stockView;

    /**
     * The parameter order differs from the field order; the subclass passes views by slot index in
     * this parameter order, so the two must stay in step.
     */
    protected ItemSdkWscGoodsListItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , CheckBox checkBox
        , AppCompatImageView arrowView
        , YzImgView picView
        , AppCompatTextView nameView
        , AppCompatTextView priceView
        , AppCompatTextView codeView
        , AppCompatTextView stockView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBox = checkBox;
        this.arrowView = arrowView;
        this.picView = picView;
        this.nameView = nameView;
        this.priceView = priceView;
        this.codeView = codeView;
        this.stockView = stockView;
    }
}
