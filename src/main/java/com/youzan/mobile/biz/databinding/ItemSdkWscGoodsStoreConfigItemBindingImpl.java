/*
 * Binds one store-config item row to an OfflineStoreDTO. setOfflineStore stores the DTO, marks bit
 * 0x1 dirty and requests a rebind; invalidateAll marks 0x2 instead, and the constructor calls it
 * so the first pass binds everything. executeBindings then reads kdtName, address, visible and
 * saleState once. It turns saleState into which of three radio buttons is checked and visible into
 * whether the status text or the shelf radio group is shown, then writes the results to the views.
 * Every dirty-flag read and write happens while holding the binding's own monitor.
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
 * @see ItemSdkWscGoodsStoreConfigItemBinding
 */
public class ItemSdkWscGoodsStoreConfigItemBindingImpl extends ItemSdkWscGoodsStoreConfigItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.guide_line, 8);
        sViewsWithIds.put(R.id.shelf_group_parent, 9);
    }

    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Only this class holds a reference to it; executeBindings shows it when the store's visible
     * value is anything but 1.
     */
    @NonNull
    private final TextView statusText;

    // 0x1: offline store changed, 0x2: rebind everything, higher bits record the visibility branch taken
    private long mDirtyFlags = -1L;

    public ItemSdkWscGoodsStoreConfigItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: 0 is the root, 1 to 7 are tagged views, and 8 and 9 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ItemSdkWscGoodsStoreConfigItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RadioButton) bindings[6]
                , (RadioButton) bindings[5]
                , (RadioButton) bindings[4]
                , (Guideline) bindings[8]
                , (RadioGroup) bindings[3]
                , (LinearLayout) bindings[9]
                , (TextView) bindings[2]
                , (TextView) bindings[1]
        );
        // Each setTag(null) clears the binding tag mapBindings used to find the view; the
        // guideline and shelf layout were found by id and are left untouched.
        this.goodsNoSale.setTag(null);
        this.goodsOffShelf.setTag(null);
        this.goodsOnShelf.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.statusText = (TextView) bindings[7];
        this.statusText.setTag(null);
        this.shelfGroup.setTag(null);
        this.addressText.setTag(null);
        this.kdtNameText.setTag(null);
        setRootTag(root);
        // Queues the first full bind; the views show no store data until executeBindings runs.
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
            // Any remaining bit, including the initial full-rebind bit, means executeBindings has
            // not yet applied the latest state; with no included layouts there are no child
            // bindings to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the offlineStore id is accepted; a non-DTO value throws ClassCastException in the
        // cast, while null passes and binds as an empty store.
        if (BR.offlineStore == variableId) {
            setOfflineStore((OfflineStoreDTO) variable);
        } else {
            // Returning false tells the caller this layout has no variable with that id.
            variableSet = false;
        }
        return variableSet;
    }

    public void setOfflineStore(@Nullable OfflineStoreDTO OfflineStore) {
        this.offlineStore = OfflineStore;
        synchronized (this) {
            // OR-ing keeps a pending 0x2 full rebind if one is already queued.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.offlineStore);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (localFieldCount is 0), so there is nothing to react
        // to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copies and clears the flags in one locked step, so a setOfflineStore arriving during
            // this pass sets a fresh bit and gets its own rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OfflineStoreDTO store = this.offlineStore;
        int androidxDatabindingViewDataBindingSafeUnboxStoreVisible = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxStoreSaleStateAndroidxDatabindingViewDataBindingDefaultAndroidxDatabindingViewDataBindingCompareIntSaleState0 = false;
        int androidxDatabindingViewDataBindingSafeUnboxStoreSaleState = 0;
        int storeWareHouseNameAndroidInvisibleAndroidxDatabindingViewDataBindingDefaultAndroidVisible = 0;
        boolean storeOnShelf = false;
        String storeAddress = null;
        boolean storeOffShelfAndroidxDatabindingViewDataBindingDefaultAndroidxDatabindingViewDataBindingCompareIntSaleState8 = false;
        Integer storeSaleState = null;
        String storeKdtName = null;
        Integer storeVisible = null;
        boolean storeVisibleAndroidxDatabindingViewDataBindingCompareIntVisible1 = false;
        int storeVisibleAndroidxDatabindingViewDataBindingCompareIntVisible1AndroidInvisibleAndroidxDatabindingViewDataBindingDefaultAndroidVisible = 0;

        // Bit 0x1 (store changed) or 0x2 (full rebind) requires recomputing every value; with
        // neither, the views are left as they are.
        if ((dirtyFlags & 0x3L) != 0) {


            // With a null store all four values stay null; safeUnbox turns the null Integers into
            // 0, so the row shows empty texts, the off-shelf button checked, the status text
            // visible and the shelf group gone.
            if (store != null) {
                // read store.kdtName
                storeKdtName = store.getKdtName();
                // read store.address
                storeAddress = store.getAddress();
                // read store.visible
                storeVisible = store.getVisible();
                // read store.saleState
                storeSaleState = store.getSaleState();
            }


            // read ViewDataBinding.safeUnbox(store.visible)
            androidxDatabindingViewDataBindingSafeUnboxStoreVisible = ViewDataBinding.safeUnbox(storeVisible);
            // read ViewDataBinding.safeUnbox(store.saleState)
            androidxDatabindingViewDataBindingSafeUnboxStoreSaleState = ViewDataBinding.safeUnbox(storeSaleState);
            // read ViewDataBinding.safeUnbox(store.visible) == 1
            storeVisibleAndroidxDatabindingViewDataBindingCompareIntVisible1 = (androidxDatabindingViewDataBindingSafeUnboxStoreVisible) == (1);
            // read ViewDataBinding.safeUnbox(store.saleState) == (0)
            androidxDatabindingViewDataBindingSafeUnboxStoreSaleStateAndroidxDatabindingViewDataBindingDefaultAndroidxDatabindingViewDataBindingCompareIntSaleState0 = (androidxDatabindingViewDataBindingSafeUnboxStoreSaleState) == (0);
            // read ViewDataBinding.safeUnbox(store.saleState) == 8
            storeOffShelfAndroidxDatabindingViewDataBindingDefaultAndroidxDatabindingViewDataBindingCompareIntSaleState8 = (androidxDatabindingViewDataBindingSafeUnboxStoreSaleState) == (8);
            // read ViewDataBinding.safeUnbox(store.saleState) == 1
            storeOnShelf = (androidxDatabindingViewDataBindingSafeUnboxStoreSaleState) == (1);
            if ((dirtyFlags & 0x3L) != 0) {
                if (storeVisibleAndroidxDatabindingViewDataBindingCompareIntVisible1) {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x10L;
                }
            }

            // read ViewDataBinding.safeUnbox(store.visible) == 1 ? View.GONE : View.VISIBLE
            storeVisibleAndroidxDatabindingViewDataBindingCompareIntVisible1AndroidInvisibleAndroidxDatabindingViewDataBindingDefaultAndroidVisible = ((androidxDatabindingViewDataBindingSafeUnboxStoreVisible) == (1)) ? (View.GONE) : (View.VISIBLE);
            // read ViewDataBinding.safeUnbox(store.visible) == 1 ? View.VISIBLE : View.GONE
            storeWareHouseNameAndroidInvisibleAndroidxDatabindingViewDataBindingDefaultAndroidVisible = ((androidxDatabindingViewDataBindingSafeUnboxStoreVisible) == (1)) ? (View.VISIBLE) : (View.GONE);
        }
        // Worked cases: saleState 8 checks only goodsNoSale, 0 only goodsOffShelf, 1 only
        // goodsOnShelf, and any other value such as 5 leaves all three unchecked; visible 1 hides
        // statusText and shows shelfGroup, any other value does the reverse.
        if ((dirtyFlags & 0x3L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.goodsNoSale, storeOffShelfAndroidxDatabindingViewDataBindingDefaultAndroidxDatabindingViewDataBindingCompareIntSaleState8);
            CompoundButtonBindingAdapter.setChecked(this.goodsOffShelf, androidxDatabindingViewDataBindingSafeUnboxStoreSaleStateAndroidxDatabindingViewDataBindingDefaultAndroidxDatabindingViewDataBindingCompareIntSaleState0);
            CompoundButtonBindingAdapter.setChecked(this.goodsOnShelf, storeOnShelf);
            this.statusText.setVisibility(storeVisibleAndroidxDatabindingViewDataBindingCompareIntVisible1AndroidInvisibleAndroidxDatabindingViewDataBindingDefaultAndroidVisible);
            this.shelfGroup.setVisibility(storeWareHouseNameAndroidInvisibleAndroidxDatabindingViewDataBindingDefaultAndroidVisible);
            TextViewBindingAdapter.setText(this.addressText, storeAddress);
            TextViewBindingAdapter.setText(this.kdtNameText, storeKdtName);
        }
    }
}
