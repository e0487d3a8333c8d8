/*
 * Holds the three views of a group row (a check box, a count text and a name text) and the two
 * bindable values, the group and its selected flag, that a subclass writes into them. The
 * constructor only stores the views it is given and passes localFieldCount straight to
 * ViewDataBinding.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.youzan.mobile.biz.retail.vo.OnlineGoodsGroupVO;

public abstract class ItemSdkRetailGoodsOnlineModifyGroupItemBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox selectBox;
    @NonNull
    public final TextView countText;
    @NonNull
    public final TextView nameText;
    @Bindable
    protected OnlineGoodsGroupVO mGroup;
    @Bindable
    protected boolean mSelected;

    protected ItemSdkRetailGoodsOnlineModifyGroupItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , CheckBox selectBox
        , TextView countText
        , TextView nameText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.selectBox = selectBox;
        this.countText = countText;
        this.nameText = nameText;
    }
}
