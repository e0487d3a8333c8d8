/*
 * Declares the views and the store variable of the store configuration header: a title view plus
 * name, address and phone text views, all assigned once in the constructor, and the store as a
 * bindable OfflineStoreDTO.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import com.youzan.mobile.biz.retail.bo.OfflineStoreDTO;

public abstract class ItemSdkWscGoodsStoreConfigHeaderBinding extends ViewDataBinding {
    @NonNull
    public final TextView addressView;
    @NonNull
    public final TextView nameView;
    @NonNull
    public final TextView phoneView;
    @NonNull
    public final AppCompatTextView titleView;
    /**
     * Marking it bindable gives store an id in BR, which setVariable and notifyPropertyChanged use
     * to refer to it.
     */
    @Bindable
    protected OfflineStoreDTO store;

    /**
     * The base ViewDataBinding receives the component, the root and the observable slot count, and
     * the four views are only stored.
     */
    protected ItemSdkWscGoodsStoreConfigHeaderBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , AppCompatTextView titleView
        , TextView nameView
        , TextView addressView
        , TextView phoneView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addressView = addressView;
        this.nameView = nameView;
        this.phoneView = phoneView;
        this.titleView = titleView;
    }
}
