/*
 * Abstract binding for a store row in the online goods store settings. The generated subclass
 * constructor passes in the name and address TextViews, the RadioGroup and its three RadioButtons,
 * which stay in public final fields. offlineStore and checked are the bound state that the
 * subclass writes in its setters and reads when it rebinds.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.youzan.mobile.biz.retail.bo.OfflineStoreDTO;

/**
 * Binding for one store row of the online goods store settings: name, address and the on shelf / off shelf / not for sale choice.
 */
public abstract class ItemSdkRetailGoodsStoreConfigItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView kdtNameText;
    @NonNull
    public final TextView addressText;
    @NonNull
    public final RadioGroup shelfGroup;
    @NonNull
    public final RadioButton goodsOnShelf;
    @NonNull
    public final RadioButton goodsOffShelf;
    @NonNull
    public final RadioButton goodsNoSale;
    /**
     * Null until a store is bound; the subclass then gives both text views null text.
     */
    @Bindable
    protected OfflineStoreDTO offlineStore;
    /**
     * Defaults to false, which leaves the on shelf button unchecked and lets the store's sale
     * state choose between the other two.
     */
    @Bindable
    protected boolean checked;

    protected ItemSdkRetailGoodsStoreConfigItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , TextView kdtNameText
        , TextView addressText
        , RadioGroup shelfGroup
        , RadioButton goodsOnShelf
        , RadioButton goodsOffShelf
        , RadioButton goodsNoSale) {
        super(bindingComponent, root, localFieldCount);
        this.kdtNameText = kdtNameText;
        this.addressText = addressText;
        this.shelfGroup = shelfGroup;
        this.goodsOnShelf = goodsOnShelf;
        this.goodsOffShelf = goodsOffShelf;
        this.goodsNoSale = goodsNoSale;
    }
}
