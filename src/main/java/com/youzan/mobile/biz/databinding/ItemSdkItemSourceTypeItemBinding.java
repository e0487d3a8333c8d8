/*
 * Declares the binding contract for one source-status choice row. It holds a bindable checked flag
 * and an ItemSourceStatus, plus the check mark image and the name text that the concrete binding
 * updates from them.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.biz.common.vo.ItemSourceStatus;

public abstract class ItemSdkItemSourceTypeItemBinding extends ViewDataBinding {
  /**
   * Both inputs start at Java defaults, false and null, until the concrete binding's setters
   * assign them.
   */
  @Bindable
  protected boolean checked;

  @Bindable
  protected ItemSourceStatus status;

  @NonNull
  public final ImageView statusCheck;

  @NonNull
  public final TextView storeName;

  /**
   * statusCheck and storeName are stored in the order they are passed.
   */
  protected ItemSdkItemSourceTypeItemBinding(DataBindingComponent bindingComponent, View root,
      int localFieldCount, ImageView statusCheck, TextView storeName) {
    super(bindingComponent, root, localFieldCount);
    this.statusCheck = statusCheck;
    this.storeName = storeName;
  }
}
