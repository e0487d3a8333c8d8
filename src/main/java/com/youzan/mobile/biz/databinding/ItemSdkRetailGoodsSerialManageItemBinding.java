/*
 * Holds the views of a serial number row: a delete button, a right icon, texts for the serial
 * number, prefix and code, and the swipe layout that is the row's root. It also holds four
 * bindable values, three strings and a deletable flag. The subclass constructor supplies the
 * views, and this class only keeps them.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.biz.retail.common.base.widget.swipelayout.SwipeLayout;

public abstract class ItemSdkRetailGoodsSerialManageItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView deleteButton;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final TextView serialNumberText;
    @NonNull
    public final TextView prefixText;
    @NonNull
    public final TextView codeText;
    @NonNull
    public final SwipeLayout swipeLayout;
    @Bindable
    protected String mSerialNumber;
    @Bindable
    protected String mCode;
    @Bindable
    protected String mPrefix;
    /**
     * In the binding subclass, mDeletable decides both whether rightIcon is visible and the value
     * handed to the swipe adapter.
     */
    @Bindable
    protected boolean mDeletable;

    protected ItemSdkRetailGoodsSerialManageItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , TextView deleteButton
        , ImageView rightIcon
        , TextView serialNumberText
        , TextView prefixText
        , TextView codeText
        , SwipeLayout swipeLayout
    ) {
        // localFieldCount is passed through unchanged; the subclass passes 0.
        super(bindingComponent, root, localFieldCount);
        this.deleteButton = deleteButton;
        this.rightIcon = rightIcon;
        this.serialNumberText = serialNumberText;
        this.prefixText = prefixText;
        this.codeText = codeText;
        this.swipeLayout = swipeLayout;
    }
}
