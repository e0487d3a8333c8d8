/*
 * Binds a sale-status choice row. setChecked and setStatus each record a dirty bit and request a
 * rebind; executeBindings later shows or hides the check mark and writes the status name. The bits
 * are 0x1 for checked, 0x2 for status and 0x4 for a full refresh, and the masks 0x5 and 0x6 let
 * each input also fire on a full refresh. The setters, invalidateAll, hasPendingBindings and
 * executeBindings read and write mDirtyFlags inside synchronized(this).
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.biz.BR;
import com.youzan.mobile.biz.common.vo.ItemSaleStatus;

public class ItemSdkItemQueryTypeItemBindingImpl extends ItemSdkItemQueryTypeItemBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // No view is found by id. The three slots (root 0, name 1, check mark 2) all come from the
    // layout's binding tags, which the constructor clears.
    sViewsWithIds = null;
  }

  @NonNull
  private final ConstraintLayout mboundView0;

  private long mDirtyFlags = -1L;

  public ItemSdkItemQueryTypeItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ItemSdkItemQueryTypeItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0,
        (ImageView) bindings[2],
        (TextView) bindings[1]
    );
    this.statusCheck.setTag(null);
    this.storeName.setTag(null);
    mboundView0 = (ConstraintLayout) bindings[0];
    mboundView0.setTag(null);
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
      // Bit 0x4 matches both 0x5 and 0x6, so the next pass refreshes the check mark and the name.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // The status input is registered as BR.saleStatus. The boolean cast unboxes, so a null value
    // for BR.checked throws NullPointerException. An unknown id returns false with no change.
    if (BR.checked == variableId) {
      setChecked((boolean) variable);
    } else if (BR.saleStatus == variableId) {
      setStatus((com.youzan.mobile.biz.common.vo.ItemSaleStatus) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setChecked(boolean Checked) {
    this.checked = Checked;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.checked);
    super.requestRebind();
  }

  public void setStatus(@Nullable ItemSaleStatus Status) {
    this.status = Status;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.saleStatus);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Taking and clearing the flags under the lock means a setter running during this pass sets a
    // new bit and gets its own later pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean checked = this.checked;
    com.youzan.mobile.biz.common.vo.ItemSaleStatus status = this.status;
    int checkIconAndroidViewVisibilityViewVISIBLEViewGONE = 0;
    java.lang.String statusName = null;

    if ((dirtyFlags & 0x5L) != 0) {
      if ((dirtyFlags & 0x5L) != 0) {
        if (checked) {
                    dirtyFlags |= 0x10L;
        }
        else {
                    dirtyFlags |= 0x8L;
        }
      }
        if (checked) {
            checkIconAndroidViewVisibilityViewVISIBLEViewGONE = android.view.View.VISIBLE;
        } else {
            checkIconAndroidViewVisibilityViewVISIBLEViewGONE = android.view.View.GONE;
        }
    }
    if ((dirtyFlags & 0x6L) != 0) {

        // A null status binds null as the name text. The check mark's visibility does not depend
        // on status.
        if (status != null) {
            // read status.name
            statusName = status.getName();
        }
    }
    if ((dirtyFlags & 0x5L) != 0) {

      this.statusCheck.setVisibility(checkIconAndroidViewVisibilityViewVISIBLEViewGONE);
    }
    // Example: setStatus alone leaves 0x2. 0x2 & 0x5 is zero and 0x2 & 0x6 is not, so only
    // storeName is rewritten.
    if ((dirtyFlags & 0x6L) != 0) {

      TextViewBindingAdapter.setText(this.storeName, statusName);
    }
  }
}
