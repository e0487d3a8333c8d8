/*
 * Declares the typed view references and the two bindable inputs, a Goods record and an int
 * position, that a concrete binding for a goods list row fills in; it holds no binding logic
 * itself.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.youzan.mobile.biz.retail.common.widget.AdTextView;
import com.youzan.mobile.biz.retail.common.widget.ItemSelector;
import com.youzan.retail.goods.db.Goods;
import com.youzan.yzimg.YzImgView;

public abstract class ItemSdkRetailGoodsListItemBinding extends ViewDataBinding {
    @NonNull
    public final AdTextView adText;
    @NonNull
    public final TextView discountedPrice;
    @NonNull
    public final YzImgView goodsImg;
    @NonNull
    public final ItemSelector goodsSelector;
    @NonNull
    public final TextView goodsSpecSelect;
    @NonNull
    public final TextView propertyTag;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView price;
    /**
     * Subclasses read these values in executeBindings; writing the fields directly skips the
     * dirty-flag update that the setters perform.
     */
    @Bindable
    protected Goods goods;
    @Bindable
    protected int position;
    /**
     * Views arrive in a different order from the field declarations (adText comes seventh), so a
     * subclass must pass them positionally in exactly this order.
     */
    protected ItemSdkRetailGoodsListItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , TextView discountedPrice
        , YzImgView goodsImg
        , ItemSelector goodsSelector
        , TextView goodsSpecSelect
        , TextView propertyTag
        , TextView titleText
        , AdTextView adText
        , TextView price
    ) {
        super(bindingComponent, root, localFieldCount);
        this.adText = adText;
        this.discountedPrice = discountedPrice;
        this.goodsImg = goodsImg;
        this.goodsSelector = goodsSelector;
        this.goodsSpecSelect = goodsSpecSelect;
        this.propertyTag = propertyTag;
        this.titleText = titleText;
        this.price = price;
    }
}
