package com.youzan.mobile.biz.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binding for item_sdk_available_branch_config_header.xml: its root view; the layout declares no variables that any code sets.
 */
public abstract class ItemSdkAvailableBranchConfigHeaderBinding extends ViewDataBinding {

    protected ItemSdkAvailableBranchConfigHeaderBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
