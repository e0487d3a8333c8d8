/*
 * Holds the four text views of a store configuration header (title, subtitle, count and status),
 * together with a bindable OfflineStoreDTO field that a subclass can set. The constructor only
 * stores the given views and passes localFieldCount to ViewDataBinding, and no binding logic is in
 * this class.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.youzan.mobile.biz.retail.bo.OfflineStoreDTO;

public abstract class ItemSdkRetailGoodsStoreConfigHeaderBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView countText;
    @NonNull
    public final TextView statusText;
    @Bindable
    protected OfflineStoreDTO mStore;

    protected ItemSdkRetailGoodsStoreConfigHeaderBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , TextView titleText
        , TextView subtitleText
        , TextView countText
        , TextView statusText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.countText = countText;
        this.statusText = statusText;
    }
}
