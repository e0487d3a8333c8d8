package com.youzan.mobile.biz.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.biz.retail.vo.TransportModeVO;

/**
 * Base binding for one transport mode row: the mode's title and the flag that marks it selected.
 */
public abstract class ItemSdkRetailGoodsItemOnlineTransportModeBinding extends ViewDataBinding {
    @NonNull
    public final TextView title;
    @NonNull
    public final ImageView goodsOnlineTransportModeSelectFlag;
    @Bindable
    protected TransportModeVO mTransportMode;

    protected ItemSdkRetailGoodsItemOnlineTransportModeBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , TextView title
        , ImageView goodsOnlineTransportModeSelectFlag
    ) {
        super(bindingComponent, root, localFieldCount);
        this.title = title;
        this.goodsOnlineTransportModeSelectFlag = goodsOnlineTransportModeSelectFlag;
    }

    public abstract void setTransportMode(@Nullable TransportModeVO transportMode);

    @Nullable
    public TransportModeVO getTransportMode() {
        return mTransportMode;
    }
}
