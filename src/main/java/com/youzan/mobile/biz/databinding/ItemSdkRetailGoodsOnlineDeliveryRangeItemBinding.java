/*
 * Base type for one delivery-range row binding. It holds the two views it exposes, titleView and
 * valueView, plus the @Bindable freight range and showPostage values, whose setters in the
 * implementation notify by BR id and request a rebind.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.youzan.mobile.biz.retail.http.dto.FreightRangeDTO;

public abstract class ItemSdkRetailGoodsOnlineDeliveryRangeItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView titleView;

  @NonNull
  public final AppCompatTextView valueView;

  @Bindable
  protected FreightRangeDTO mFreightRange;

  @Bindable
  protected boolean mShowPostage;

  /**
   * The row implementation passes 0 observable slots here.
   */
  protected ItemSdkRetailGoodsOnlineDeliveryRangeItemBinding(DataBindingComponent _bindingComponent,
      View _root, int _localFieldCount, AppCompatTextView titleView,
      AppCompatTextView valueView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.valueView = valueView;
  }

  public abstract void setShowPostage(boolean showPostage);
}
