/*
 * Binds one item-list row. Each setter records its input as a bit in mDirtyFlags (0x1 selectMode,
 * 0x2 item, 0x4 checked, 0x8 full refresh) and requests a rebind. executeBindings later tests the
 * masks 0x9, 0xa and 0xc, so each input also fires on a full refresh, and a pass updates only the
 * views whose inputs changed. selectMode swaps the checkbox against an image, item drives the
 * texts, icons, badge and price styling, and checked drives only the checkbox state. The setters,
 * invalidateAll, hasPendingBindings and executeBindings touch mDirtyFlags only inside
 * synchronized(this).
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.youzan.mobile.biz.BR;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.vm.ItemListVMKt;
import com.youzan.mobile.biz.common.vo.ItemListItemVO;
import com.youzan.yzimg.YzImgView;

public class ItemSdkInnerItemListItemBindingImpl extends ItemSdkInnerItemListItemBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Only goods_pic is found by id, and it goes into slot 11. The other slots come from the
    // layout's binding tags, which the constructor then clears with setTag(null).
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.goods_pic, 11);
  }

  @NonNull
  private final ConstraintLayout mboundView0;

  @NonNull
  private final AppCompatImageView mboundView10;

  private long mDirtyFlags = -1L;

  public ItemSdkInnerItemListItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private ItemSdkInnerItemListItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots follow the layout, not the parameter order; for example, slot 9 becomes badgeText and
    // slot 3 becomes lockText. The root (slot 0) and the image at slot 10 are kept in private
    // fields.
    super(bindingComponent, root, 0,
        (AppCompatTextView) bindings[9],
        (CheckBox) bindings[1],
        (ImageView) bindings[2],
        (AppCompatImageView) bindings[8],
        (YzImgView) bindings[11],
        (AppCompatTextView) bindings[5],
        (AppCompatTextView) bindings[4],
        (AppCompatTextView) bindings[7],
        (AppCompatTextView) bindings[6],
        (AppCompatTextView) bindings[3]
    );
    this.badgeText.setTag(null);
    this.selectCheckBox.setTag(null);
    this.goodsIcon.setTag(null);
    this.goodsPic.setTag(null);
    this.priceText.setTag(null);
    this.stockText.setTag(null);
    this.soldText.setTag(null);
    this.verifyText.setTag(null);
    this.lockText.setTag(null);
    mboundView0 = (ConstraintLayout) bindings[0];
    mboundView0.setTag(null);
    mboundView10 = (AppCompatImageView) bindings[10];
    mboundView10.setTag(null);
    // setRootTag lets this binding be found again from the root view. invalidateAll then makes the
    // first pass bind every view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs: 0x8 alone matches all three masks, so the next pass rewrites
      // every bound view.
      mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // The checked input is registered as BR.itemChecked. The boolean casts unbox, so a null value
    // for selectMode or itemChecked throws NullPointerException. An unknown id returns false and
    // changes nothing.
    if (BR.selectMode == variableId) {
      setSelectMode((boolean) variable);
    } else if (BR.item == variableId) {
      setItem((com.youzan.mobile.biz.common.vo.ItemListItemVO) variable);
    } else if (BR.itemChecked == variableId) {
      setChecked((boolean) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Each setter stores the value, sets its own bit, notifies listeners and requests a rebind.
   * Calls made before the pass runs are combined; for example, setItem then setChecked leaves 0x6,
   * and one pass serves both.
   */
  public void setSelectMode(boolean SelectMode) {
    this.selectMode = SelectMode;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.selectMode);
    super.requestRebind();
  }

  public void setItem(@Nullable ItemListItemVO Item) {
    this.item = Item;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  public void setChecked(boolean Checked) {
    this.checked = Checked;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.itemChecked);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No fields are observed (localFieldCount is 0), so there is never a field change to handle.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Clearing under the lock means a setter that runs mid-pass sets a fresh bit and gets another
    // pass, instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean selectMode = this.selectMode;
    ItemListItemVO item = this.item;
    boolean checked = this.checked;
    int mboundView2mboundView10AndroidViewVisibilityViewGONEViewVISIBLE = 0;
    java.lang.String itemWscStockDesc = null;
    boolean itemIsWscApp = false;
    int itemWscPriceTextViewResourcesGetColorItemSdkRetailRedItemWscPriceTextViewResourcesGetColorItemSdkRetailThemeBase = 0;
    int selectCheckBoxAndroidViewVisibilityViewVISIBLEItemSelectCheckBoxAndroidViewVisibilityViewGONE = 0;
    java.lang.String itemVerifyStatusDesc = null;
    java.lang.String itemSalePriceDesc = null;
    boolean itemIsLock = false;
    boolean itemIsWscApp1 = false;
    int itemIsLockViewVISIBLEViewGONE = 0;
    float itemWscPriceTextViewResourcesGetDimensionDp18ItemDp2 = 0;
    int itemWscStockTextViewVISIBLEViewGONE = 0;
    java.lang.String itemTitle = null;
    java.lang.String itemSoldNumDesc = null;
    int itemIsShowVerifyViewVISIBLEViewGONE = 0;
    boolean itemIsShowVerify = false;

    // When selectMode is true, selectCheckBox is shown and goodsPic is hidden; when false, the
    // reverse.
    if ((dirtyFlags & 0x9L) != 0) {
      if ((dirtyFlags & 0x9L) != 0) {
        if (selectMode) {
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x20000L;
        }
        else {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x10000L;
        }
      }
      selectCheckBoxAndroidViewVisibilityViewVISIBLEItemSelectCheckBoxAndroidViewVisibilityViewGONE = ((selectMode) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
      mboundView2mboundView10AndroidViewVisibilityViewGONEViewVISIBLE = ((selectMode) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
    }
    if ((dirtyFlags & 0xaL) != 0) {

      // With a null item every read is skipped, so the texts bind from null and the flags stay
      // false. That hides the lock icon and badge, shows stockText, and gives the price theme_base
      // and dp_2.
      if (item != null) {
        // read item.wscStockDesc
        itemWscStockDesc = item.wscStockDesc();
        // read item.salePriceDesc
        itemSalePriceDesc = item.salePriceDesc();
        // read item.verifyStatusDesc
        itemVerifyStatusDesc = item.verifyStatusDesc();
        // read item.isLock
        itemIsLock = item.isLock();
        // read item.title
        itemTitle = item.getTitle();
        // read item.isWscApp
        itemIsWscApp1 = item.isWscApp();
        // read item.soldNumDesc
        itemSoldNumDesc = item.soldNumDesc();
        // read item.isShowVerify
        itemIsShowVerify = item.isShowVerify();
      }
      if ((dirtyFlags & 0xaL) != 0) {
        if (itemIsLock) {
                    dirtyFlags |= 0x800L;
        }
        else {
                    dirtyFlags |= 0x400L;
        }
      }
      if ((dirtyFlags & 0xaL) != 0) {
        if (itemIsWscApp1) {
                    dirtyFlags |= 0x200L;
                    dirtyFlags |= 0x2000L;
                    dirtyFlags |= 0x8000L;
        }
        else {
                    dirtyFlags |= 0x100L;
                    dirtyFlags |= 0x1000L;
                    dirtyFlags |= 0x4000L;
        }
      }
      if ((dirtyFlags & 0xaL) != 0) {
        if (itemIsShowVerify) {
                    dirtyFlags |= 0x20L;
        }
        else {
                    dirtyFlags |= 0x10L;
        }
      }
        if (itemIsLock) {
            itemIsLockViewVISIBLEViewGONE = android.view.View.VISIBLE;
        } else {
            itemIsLockViewVISIBLEViewGONE = android.view.View.GONE;
        }
        itemIsWscApp = itemIsWscApp1;
        // When isWscApp is true, the price gets the item_sdk_retail_red colour and the dp_18
        // dimension, and stockText is hidden. When false, it gets item_sdk_retail_theme_base and
        // dp_2, and stockText is shown. getDimension returns pixels as a float.
        if (itemIsWscApp) {
            itemWscPriceTextViewResourcesGetColorItemSdkRetailRedItemWscPriceTextViewResourcesGetColorItemSdkRetailThemeBase = getColorFromResource(priceText, R.color.item_sdk_retail_red);
        } else {
            itemWscPriceTextViewResourcesGetColorItemSdkRetailRedItemWscPriceTextViewResourcesGetColorItemSdkRetailThemeBase = getColorFromResource(priceText, R.color.item_sdk_retail_theme_base);
        }
        if(itemIsWscApp) {
            itemWscPriceTextViewResourcesGetDimensionDp18ItemDp2 = priceText.getResources().getDimension(R.dimen.dp_18);
        } else {
            itemWscPriceTextViewResourcesGetDimensionDp18ItemDp2 = priceText.getResources().getDimension(R.dimen.dp_2);
        }
        itemWscStockTextViewVISIBLEViewGONE = ((itemIsWscApp) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        // One visibility value is used for both badgeText and the private image at slot 10, so the
        // two show and hide together.
        if (itemIsShowVerify) {
            itemIsShowVerifyViewVISIBLEViewGONE = android.view.View.VISIBLE;
        } else {
            itemIsShowVerifyViewVISIBLEViewGONE = android.view.View.GONE;
        }
    }
    // Runs on a checked change or a full refresh, independent of selectMode, so the checkbox keeps
    // its state even while hidden.
    if ((dirtyFlags & 0xcL) != 0) {

      CompoundButtonBindingAdapter.setChecked(this.selectCheckBox, checked);
    }
    // Uses the same 0xa mask as the computation above, so the locals' initial zero values are
    // never written to views.
    if ((dirtyFlags & 0xaL) != 0) {

      this.badgeText.setVisibility(itemIsShowVerifyViewVISIBLEViewGONE);
      TextViewBindingAdapter.setText(this.badgeText, itemVerifyStatusDesc);
      this.goodsIcon.setVisibility(itemIsLockViewVISIBLEViewGONE);
      TextViewBindingAdapter.setText(this.priceText, itemSalePriceDesc);
      this.priceText.setTextColor(itemWscPriceTextViewResourcesGetColorItemSdkRetailRedItemWscPriceTextViewResourcesGetColorItemSdkRetailThemeBase);
      ItemListVMKt.setLeftMargin(this.priceText, itemWscPriceTextViewResourcesGetDimensionDp18ItemDp2);
      this.stockText.setVisibility(itemWscStockTextViewVISIBLEViewGONE);
      TextViewBindingAdapter.setText(this.soldText, itemSoldNumDesc);
      TextViewBindingAdapter.setText(this.verifyText, itemWscStockDesc);
      TextViewBindingAdapter.setText(this.lockText, itemTitle);
      this.mboundView10.setVisibility(itemIsShowVerifyViewVISIBLEViewGONE);
    }
    // Example: setSelectMode(false) alone leaves 0x1. Only 0x1 & 0x9 is nonzero, so just this
    // block runs, hiding selectCheckBox and showing goodsPic.
    if ((dirtyFlags & 0x9L) != 0) {

      this.selectCheckBox.setVisibility(selectCheckBoxAndroidViewVisibilityViewVISIBLEItemSelectCheckBoxAndroidViewVisibilityViewGONE);
      this.goodsPic.setVisibility(mboundView2mboundView10AndroidViewVisibilityViewGONEViewVISIBLE);
    }
  }
}
