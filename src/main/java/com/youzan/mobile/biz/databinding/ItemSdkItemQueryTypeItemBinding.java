/*
 * Declares the binding contract for one sale-status choice row. It holds a bindable checked flag
 * and an ItemSaleStatus, plus the check mark image and the name text that the concrete binding
 * drives from them.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.biz.common.vo.ItemSaleStatus;

public abstract class ItemSdkItemQueryTypeItemBinding extends ViewDataBinding {
  /**
   * Both inputs start as false and null until the concrete binding's setters assign them.
   */
  @Bindable
  protected boolean checked;

  @Bindable
  protected ItemSaleStatus status;

  @NonNull
  public final ImageView statusCheck;

  @NonNull
  public final TextView storeName;

  /**
   * statusCheck and storeName are stored in the order they are passed.
   */
  protected ItemSdkItemQueryTypeItemBinding(DataBindingComponent bindingComponent, View root,
      int localFieldCount, ImageView statusCheck, TextView storeName) {
    super(bindingComponent, root, localFieldCount);
    this.statusCheck = statusCheck;
    this.storeName = storeName;
  }
}
