/*
 * Builds the view binding for the store-config header row. The public constructor asks mapBindings
 * to fill a five-slot array from the inflated root, using sViewsWithIds to place four views found
 * by id in slots 1 to 4. The private constructor hands those four to the parent and keeps slot 0
 * as the root layout. Construction ends with invalidateAll, so the binding starts with a pending
 * full rebind. setVariable routes the offlineStore variable id to setOfflineStore and rejects
 * every other id.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.youzan.mobile.biz.BR;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.bo.OfflineStoreDTO;

/**
 * @see ItemSdkWscGoodsStoreConfigHeaderBinding
 */
public class ItemSdkWscGoodsStoreConfigHeaderBindingImpl extends ItemSdkWscGoodsStoreConfigHeaderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; these views carry no binding
     * expression, so mapBindings finds them by id rather than by tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.goods_store_all, 1);
        sViewsWithIds.put(R.id.goods_store_no_sale, 2);
        sViewsWithIds.put(R.id.goods_store_off_shelf, 3);
        sViewsWithIds.put(R.id.goods_store_on_shelf, 4);
    }

    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    // 0x1: offline store changed, 0x2: rebind everything
    private long mDirtyFlags = -1L;

    public ItemSdkWscGoodsStoreConfigHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 is the slot count: slot 0 for the root and slots 1 to 4 for the entries in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ItemSdkWscGoodsStoreConfigHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AppCompatTextView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root's binding tag now that mapBindings has located the root through it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.offlineStore == variableId) {
            setOfflineStore((OfflineStoreDTO) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setOfflineStore(@Nullable OfflineStoreDTO OfflineStore) {
        this.store = OfflineStore;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes and clears the flags in one locked step; afterwards hasPendingBindings reports
            // false until a new invalidation, and no view is written here.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
