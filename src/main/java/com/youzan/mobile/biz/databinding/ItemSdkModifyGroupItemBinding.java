/*
 * Declares the binding contract for one group row. It holds a bindable selected flag and an
 * ItemGroupListItemVO, plus final references to the check image, the group name and the subtitle
 * text.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.biz.common.vo.ItemGroupListItemVO;

public abstract class ItemSdkModifyGroupItemBinding extends ViewDataBinding {
  /**
   * Both inputs start as false and null. The concrete binding decides how they reach the three
   * view fields, which the protected constructor stores unchanged.
   */
  @Bindable
  protected boolean selected;

  @Bindable
  protected ItemGroupListItemVO item;

  @NonNull
  public final ImageView goodsGroupCheckbox;

  @NonNull
  public final TextView goodsGroupName;

  @NonNull
  public final TextView subtitleText;

  protected ItemSdkModifyGroupItemBinding(DataBindingComponent bindingComponent, View root,
      int localFieldCount, ImageView goodsGroupCheckbox, TextView goodsGroupName, TextView subtitleText) {
    super(bindingComponent, root, localFieldCount);
    this.goodsGroupCheckbox = goodsGroupCheckbox;
    this.goodsGroupName = goodsGroupName;
    this.subtitleText = subtitleText;
  }
}
