package com.youzan.mobile.biz.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.biz.common.vo.ItemSaleStatus;

/**
 * Abstract binding for one sale status option row. It holds a checked flag and an ItemSaleStatus.
 */
public abstract class ItemSdkItemQueryTypeItemBinding extends ViewDataBinding {
  @Bindable
  protected boolean checked;

  @Bindable
  protected ItemSaleStatus status;

  @NonNull
  public final ImageView checkIcon;

  @NonNull
  public final TextView nameText;

  /**
   * checkIcon and nameText are stored in the order they are passed.
   */
  protected ItemSdkItemQueryTypeItemBinding(DataBindingComponent bindingComponent, View root,
      int localFieldCount, ImageView checkIcon, TextView nameText) {
    super(bindingComponent, root, localFieldCount);
    this.checkIcon = checkIcon;
    this.nameText = nameText;
  }
}
