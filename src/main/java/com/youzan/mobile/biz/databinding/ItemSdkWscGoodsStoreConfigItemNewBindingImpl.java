/*
 * Binds one row of the newer store-config item layout to an OfflineStoreDTO. Either the
 * offlineStore or the item variable id reaches setOfflineStore, which marks bit 0x1 dirty and
 * requests a rebind; the constructor's invalidateAll marks 0x2 for the first full pass.
 * executeBindings reads kdtName, address and saleState, chooses from saleState which of three
 * radio buttons is checked, and sets the two texts. It leaves every view's visibility untouched.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.youzan.mobile.biz.BR;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.bo.OfflineStoreDTO;

/**
 * @see ItemSdkWscGoodsStoreConfigItemNewBinding
 */
public class ItemSdkWscGoodsStoreConfigItemNewBindingImpl extends ItemSdkWscGoodsStoreConfigItemNewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 6 to 8 are views with an id but no expression, found by id; the radio group is among
     * them here.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.guide_line, 6);
        sViewsWithIds.put(R.id.shelf_group_parent, 7);
        sViewsWithIds.put(R.id.shelf_group, 8);
    }

    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    // 0x1: offline store changed, 0x2: rebind everything
    private long mDirtyFlags = -1L;

    public ItemSdkWscGoodsStoreConfigItemNewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root at 0, the tagged texts and radio buttons at 1 to 5, and the id-only
        // views at 6 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ItemSdkWscGoodsStoreConfigItemNewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RadioButton) bindings[5]
                , (RadioButton) bindings[4]
                , (RadioButton) bindings[3]
                , (Guideline) bindings[6]
                , (RadioGroup) bindings[8]
                , (LinearLayout) bindings[7]
                , (TextView) bindings[2]
                , (TextView) bindings[1]
        );
        // Clears the binding tags on the views that mapBindings found by tag; the guideline, shelf
        // layout and radio group were found by id and are left as they are.
        this.goodsNoSale.setTag(null);
        this.goodsOffShelf.setTag(null);
        this.goodsOnShelf.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.addressText.setTag(null);
        this.kdtNameText.setTag(null);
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
        // Both ids land in the same field, so a caller setting item and one setting offlineStore
        // bind the same way; a value that is not an OfflineStoreDTO throws ClassCastException.
        if (BR.offlineStore == variableId || BR.item == variableId) {
            setOfflineStore((OfflineStoreDTO) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setOfflineStore(@Nullable OfflineStoreDTO OfflineStore) {
        this.offlineStore = OfflineStore;
        synchronized (this) {
            // OR-ing keeps a pending full rebind (0x2) intact.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.offlineStore);
        // Uses the base requestRebind, which schedules executeBindings rather than running it now.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never trigger a rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and clear in one locked step, so an update during this pass schedules
            // another pass instead of being dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OfflineStoreDTO store = this.offlineStore;
        String storeAddress = null;
        String storeKdtName = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxStoreSaleStateAndroidxDatabindingViewDataBindingDefaultAndroidxDatabindingViewDataBindingCompareIntSaleState0 = false;
        int androidxDatabindingViewDataBindingSafeUnboxStoreSaleState = 0;
        boolean storeOnShelf = false;
        Integer storeSaleState = null;
        boolean storeOffShelfAndroidxDatabindingViewDataBindingDefaultAndroidxDatabindingViewDataBindingCompareIntSaleState8 = false;


        // Recompute only when the store changed (0x1) or a full rebind (0x2) is pending.
        if ((dirtyFlags & 0x3L) != 0) {


            // A null store leaves the texts and saleState null; safeUnbox maps the null saleState
            // to 0, so goodsOffShelf ends up checked.
            if (store != null) {
                // read store.kdtName
                storeKdtName = store.getKdtName();
                // read store.address
                storeAddress = store.getAddress();
                // read store.saleState
                storeSaleState = store.getSaleState();
            }


            // read ViewDataBinding.safeUnbox(store.saleState)
            androidxDatabindingViewDataBindingSafeUnboxStoreSaleState = ViewDataBinding.safeUnbox(storeSaleState);
            // read ViewDataBinding.safeUnbox(store.saleState) == (0)
            androidxDatabindingViewDataBindingSafeUnboxStoreSaleStateAndroidxDatabindingViewDataBindingDefaultAndroidxDatabindingViewDataBindingCompareIntSaleState0 = (androidxDatabindingViewDataBindingSafeUnboxStoreSaleState) == (0);
            // read ViewDataBinding.safeUnbox(store.saleState) == 8
            storeOffShelfAndroidxDatabindingViewDataBindingDefaultAndroidxDatabindingViewDataBindingCompareIntSaleState8 = (androidxDatabindingViewDataBindingSafeUnboxStoreSaleState) == (8);
            // read ViewDataBinding.safeUnbox(store.saleState) == 1
            storeOnShelf = (androidxDatabindingViewDataBindingSafeUnboxStoreSaleState) == (1);
        }
        // saleState 8 checks only goodsNoSale, 0 only goodsOffShelf, 1 only goodsOnShelf; any
        // other value, say 3, unchecks all three.
        if ((dirtyFlags & 0x3L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.goodsNoSale, storeOffShelfAndroidxDatabindingViewDataBindingDefaultAndroidxDatabindingViewDataBindingCompareIntSaleState8);
            CompoundButtonBindingAdapter.setChecked(this.goodsOffShelf, androidxDatabindingViewDataBindingSafeUnboxStoreSaleStateAndroidxDatabindingViewDataBindingDefaultAndroidxDatabindingViewDataBindingCompareIntSaleState0);
            CompoundButtonBindingAdapter.setChecked(this.goodsOnShelf, storeOnShelf);
            TextViewBindingAdapter.setText(this.addressText, storeAddress);
            TextViewBindingAdapter.setText(this.kdtNameText, storeKdtName);
        }
    }
}
