/*
 * Binds a source-status choice row. setChecked and setStatus store their input, mark bit 0x1 or
 * 0x2 in mDirtyFlags, and request a rebind. executeBindings later snapshots the flags and tests
 * 0x5 for the check mark and 0x6 for the name; bit 0x4 stands for a full refresh that matches
 * both. Every change to mDirtyFlags after the field initializer happens inside synchronized(this).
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
import com.youzan.mobile.biz.common.vo.ItemSourceStatus;

public class ItemSdkItemSourceTypeItemBindingImpl extends ItemSdkItemSourceTypeItemBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Null because no view is found by id. The root, storeName and statusCheck (slots 0, 1 and 2
    // of a three-slot array) all come from the layout's binding tags, which the constructor
    // clears.
    sViewsWithIds = null;
  }

  @NonNull
  private final ConstraintLayout mboundView0;

  private long mDirtyFlags = -1L;

  public ItemSdkItemSourceTypeItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ItemSdkItemSourceTypeItemBindingImpl(DataBindingComponent bindingComponent, View root,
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
    // Leaves mDirtyFlags at 0x4, so the first pass binds both the check mark and the name.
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
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // The status input is registered as BR.sourceStatus. Unboxing a null value for BR.checked
    // throws NullPointerException, and any other id returns false without touching state.
    if (BR.checked == variableId) {
      setChecked((boolean) variable);
    } else if (BR.sourceStatus == variableId) {
      setStatus((com.youzan.mobile.biz.common.vo.ItemSourceStatus) variable);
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

  public void setStatus(@Nullable ItemSourceStatus Status) {
    this.status = Status;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.sourceStatus);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Snapshot-and-clear under the lock keeps a bit set by a concurrent setter for the next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean checked = this.checked;
    com.youzan.mobile.biz.common.vo.ItemSourceStatus status = this.status;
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
        // checked true makes statusCheck VISIBLE; false makes it GONE.
        if (checked) {
            checkIconAndroidViewVisibilityViewVISIBLEViewGONE = android.view.View.VISIBLE;
        } else {
            checkIconAndroidViewVisibilityViewVISIBLEViewGONE = android.view.View.GONE;
        }
    }
    if ((dirtyFlags & 0x6L) != 0) {

        // A null status leaves statusName null, which is then bound to storeName.
        if (status != null) {
            // read status.name
            statusName = status.getName();
        }
    }
    if ((dirtyFlags & 0x5L) != 0) {

      this.statusCheck.setVisibility(checkIconAndroidViewVisibilityViewVISIBLEViewGONE);
    }
    // Example: setChecked(true) alone leaves 0x1. 0x1 & 0x5 is nonzero and 0x1 & 0x6 is zero, so
    // only statusCheck's visibility is rewritten.
    if ((dirtyFlags & 0x6L) != 0) {

      TextViewBindingAdapter.setText(this.storeName, statusName);
    }
  }
}
