/*
 * Holds the image view of a selectable group row, together with the bindable group and a selected
 * flag that a subclass applies to the row.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.youzan.mobile.biz.retail.vo.OnlineGoodsGroupVO;

public abstract class ItemSdkRetailGoodsSelectOnlineGroupItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView groupImage;
    @Bindable
    protected OnlineGoodsGroupVO mGroup;
    /**
     * mSelected is a boxed Boolean, so it can be null; the binding subclass unboxes it with
     * safeUnbox, which treats null as false.
     */
    @Bindable
    protected Boolean mSelected;

    protected ItemSdkRetailGoodsSelectOnlineGroupItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView groupImage
    ) {
        super(bindingComponent, root, localFieldCount);
        this.groupImage = groupImage;
    }
}
