/*
 * Declares the binding contract for one row of the item list. It has three bindable inputs: the
 * row's ItemListItemVO, whether the list is in select mode, and whether this row is checked. It
 * also holds final references to the row's badge, checkbox, icon, image and text views. The
 * concrete binding fills those view fields through the protected constructor and decides how the
 * inputs drive them.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.youzan.mobile.biz.common.vo.ItemListItemVO;
import com.youzan.yzimg.YzImgView;

public abstract class ItemSdkInnerItemListItemBinding extends ViewDataBinding {
  @Bindable
  protected ItemListItemVO item;

  @Bindable
  protected boolean selectMode;

  @Bindable
  protected boolean checked;

  @NonNull
  public final AppCompatTextView badgeText;

  @NonNull
  public final CheckBox selectCheckBox;

  @NonNull
  public final ImageView goodsIcon;

  @NonNull
  public final AppCompatImageView goodsPic;

  @NonNull
  public final YzImgView goodsImage;

  @NonNull
  public final AppCompatTextView priceText;

  @NonNull
  public final AppCompatTextView stockText;

  @NonNull
  public final AppCompatTextView soldText;

  @NonNull
  public final AppCompatTextView verifyText;

  @NonNull
  public final AppCompatTextView lockText;

  protected ItemSdkInnerItemListItemBinding(DataBindingComponent bindingComponent, View root,
      int localFieldCount, AppCompatTextView badgeText, CheckBox selectCheckBox, ImageView goodsIcon,
      AppCompatImageView goodsPic, YzImgView goodsImage, AppCompatTextView priceText,
      AppCompatTextView stockText, AppCompatTextView soldText, AppCompatTextView verifyText,
      AppCompatTextView lockText) {
    super(bindingComponent, root, localFieldCount);
    this.badgeText = badgeText;
    this.selectCheckBox = selectCheckBox;
    this.goodsIcon = goodsIcon;
    this.goodsPic = goodsPic;
    this.goodsImage = goodsImage;
    this.priceText = priceText;
    this.stockText = stockText;
    this.soldText = soldText;
    this.verifyText = verifyText;
    this.lockText = lockText;
  }
}
