/*
 * Binds one sale status option: storeName shows the text of the item's getName(), and statusCheck
 * is visible only while checked is true. setItem and setChecked store their value, set their dirty
 * bit and ask for a rebind, so several sets before the next pass collapse into one executeBindings
 * run. That run reads both fields and updates each view only when its own bit or the full-refresh
 * bit from invalidateAll is set.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.youzan.mobile.biz.BR;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.vo.OnlineSaleStatus;

public class ItemSdkRetailOnlineGoodsSaleStatusItemBindingImpl extends ItemSdkRetailOnlineGoodsSaleStatusItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Indexes 1 and 2 must match the casts of bindings[1] and bindings[2] in the private
        // constructor; bindings[0] is the root.
        sViewsWithIds.put(R.id.store_name, 1);
        sViewsWithIds.put(R.id.status_check, 2);
    }
    @NonNull
    private final LinearLayout mboundView0;

    /**
     * Bit 0x1 marks item, 0x2 marks checked and 0x4 marks everything; hasPendingBindings is true
     * while any bit is set.
     */
    private long mDirtyFlags = -1L;

    public ItemSdkRetailOnlineGoodsSaleStatusItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemSdkRetailOnlineGoodsSaleStatusItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (ImageView) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids that match nothing fall through to false, so a caller can tell that the layout has
        // no such variable.
        if (BR.item == variableId) {
            setItem((OnlineSaleStatus) variable);
        } else if (BR.checked == variableId) {
            // The value must be a non-null Boolean, because the cast unboxes it.
            setChecked((boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable OnlineSaleStatus item) {
        this.item = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.checked);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OnlineSaleStatus item = this.item;
        boolean checked = this.checked;
        // Right after construction the flags are 0x4. Both 0x4 & 0x5 and 0x4 & 0x6 are nonzero, so
        // the name and the check are bound together. A null item binds null text.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.storeName, item != null ? item.getName() : null);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.statusCheck.setVisibility(checked ? View.VISIBLE : View.GONE);
        }
    }
}
