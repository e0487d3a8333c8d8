/*
 * Concrete binding for the store settings header. mapBindings builds a five-slot array: slot 0 is
 * the root LinearLayout, and slots 1 to 4 are the TextViews found by the ids in sViewsWithIds,
 * passed to the base constructor in that order. The store can be set through setStore or through
 * setVariable with BR.store. Either path raises bit 0x1, notifies listeners and requests a rebind,
 * while executeBindings only clears the flags and writes nothing to the views.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.youzan.mobile.biz.BR;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.bo.OfflineStoreDTO;

public class ItemSdkRetailGoodsStoreConfigHeaderBindingImpl extends ItemSdkRetailGoodsStoreConfigHeaderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each number is the bindings slot that the constructor casts, so a number changed here
        // without the matching cast order would hand the wrong TextView to the base class.
        sViewsWithIds.put(R.id.goods_store_all, 1);
        sViewsWithIds.put(R.id.goods_store_no_sale, 2);
        sViewsWithIds.put(R.id.goods_store_off_shelf, 3);
        sViewsWithIds.put(R.id.goods_store_on_shelf, 4);
    }
    @NonNull
    private final LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public ItemSdkRetailGoodsStoreConfigHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots are needed: the root plus the four id-mapped TextViews.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ItemSdkRetailGoodsStoreConfigHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 marks a full refresh and is kept apart from the 0x1 bit that setStore
            // raises.
            mDirtyFlags = 0x2L;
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
        // Any id other than BR.store returns false, telling the caller this layout has no such
        // variable.
        if (BR.store == variableId) {
            setStore((OfflineStoreDTO) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setStore(@Nullable OfflineStoreDTO mStore) {
        this.mStore = mStore;
        synchronized(this) {
            // The bit is ORed in rather than assigned, so a pending full-refresh bit survives a
            // store change.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.store);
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
    }
}
