/*
 * Abstract binding for an online goods list row. The generated subclass passes the check box,
 * icon, picture, title, price and stock views to the constructor, which keeps them in public final
 * fields for callers to reach directly. The edit mode flag, the GoodsListItemVO and the checked
 * flag are bindable state written only through the abstract setters; of the three, only the item
 * can be read back here.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.CheckBox;

import com.youzan.mobile.biz.retail.vo.GoodsListItemVO;
import com.youzan.yzimg.YzImgView;

/**
 * Base binding for one online goods row: check box (edit mode) or icon, picture, title, price and
 * stock.
 */
public abstract class ItemSdkRetailGoodsOnlineListItemBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox checkBox;
    @NonNull
    public final AppCompatImageView icon;
    @NonNull
    public final YzImgView goodsPic;
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final AppCompatTextView priceText;
    @NonNull
    public final AppCompatTextView stockText;
    /**
     * Defaults to false until setEditMode is called; this class declares no getter for it.
     */
    @Bindable
    protected boolean mEditMode;
    /**
     * Null by default; getItem returns whatever the last setItem stored.
     */
    @Bindable
    protected GoodsListItemVO mItem;
    /**
     * Defaults to false; like mEditMode, only subclasses can read it.
     */
    @Bindable
    protected boolean mChecked;

    protected ItemSdkRetailGoodsOnlineListItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , CheckBox checkBox
        , AppCompatImageView icon
        , YzImgView goodsPic
        , AppCompatTextView titleText
        , AppCompatTextView priceText
        , AppCompatTextView stockText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.checkBox = checkBox;
        this.icon = icon;
        this.goodsPic = goodsPic;
        this.titleText = titleText;
        this.priceText = priceText;
        this.stockText = stockText;
    }

    public abstract void setEditMode(boolean editMode);

    public abstract void setItem(@Nullable GoodsListItemVO item);

    public abstract void setChecked(boolean checked);

    @Nullable
    public GoodsListItemVO getItem() {
        return mItem;
    }
}
