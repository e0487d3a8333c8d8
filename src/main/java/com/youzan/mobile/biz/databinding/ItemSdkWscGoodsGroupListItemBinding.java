/*
 * Declares the views and the group variable of the goods group list row binding; the concrete
 * subclass fills the four text views from its mapped view array and binds group into them.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.youzan.mobile.biz.retail.vo.OnlineGoodsGroupVO;

public abstract class ItemSdkWscGoodsGroupListItemBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView countView;
    @NonNull
    public final AppCompatTextView editView;
    @NonNull
    public final AppCompatTextView previewView;
    @NonNull
    public final AppCompatTextView spreadView;
    /**
     * Set through setGroup or setVariable with BR.group in the subclass, which also flags a
     * rebind; a direct write here is not shown until another bind runs.
     */
    @Bindable
    protected OnlineGoodsGroupVO group;

    protected ItemSdkWscGoodsGroupListItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , AppCompatTextView editView
        , AppCompatTextView previewView
        , AppCompatTextView spreadView
        , AppCompatTextView countView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editView = editView;
        this.previewView = previewView;
        this.spreadView = spreadView;
        this.countView = countView;
    }
}
