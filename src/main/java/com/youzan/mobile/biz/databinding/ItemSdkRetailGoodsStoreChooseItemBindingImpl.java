/*
 * Binds a store choice row. setStore records the store, sets bit 0x1 under the lock and requests a
 * rebind, and executeBindings copies the store's name and address into the two text views. Bit 0x2
 * marks a full rebind, so the single mask 0x3 covers both triggers.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.biz.BR;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.bo.OfflineStoreDTO;

public class ItemSdkRetailGoodsStoreChooseItemBindingImpl extends ItemSdkRetailGoodsStoreChooseItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // guide_line and store_selector are found by id into slots 3 and 4. They become guideline
        // and storeIcon, receive no bound value and are not tag-cleared.
        viewIds.put(R.id.guide_line, 3);
        viewIds.put(R.id.store_selector, 4);
    }

    @NonNull
    private final ConstraintLayout rootLayout;

    public ItemSdkRetailGoodsStoreChooseItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The five slots are the root in 0, addressText in 1, nameText in 2, guideline in 3 and
        // storeIcon in 4, and the private constructor casts them in that order.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, viewIds));
    }

    private ItemSdkRetailGoodsStoreChooseItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Guideline) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (ImageView) bindings[4]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameText.setTag(null);
        this.addressText.setTag(null);
        setRootTag(root);
        // invalidateAll sets the flags to 0x2, which matches mask 0x3, so the first pass writes
        // both texts even before a store is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // store is the only variable this row accepts; any other id makes setVariable return
        // false.
        if (BR.store == variableId) {
            setStore((OfflineStoreDTO) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setStore(@Nullable OfflineStoreDTO Store) {
        this.mStore = Store;
        synchronized(this) {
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
        // Reading and zeroing the flags under the lock lets a setStore that runs during the pass
        // trigger another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OfflineStoreDTO store = mStore;
        java.lang.String storeAddressStoreKdtName = null;
        java.lang.String storeAddress = null;

        if ((dirtyFlags & 0x3L) != 0) {


                // A null store leaves both strings null, and those nulls are still written to
                // nameText and addressText.
                if (store != null) {
                    // read store.getKdtName()
                    storeAddressStoreKdtName = store.getKdtName();
                    // read store.getAddress()
                    storeAddress = store.getAddress();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // nameText takes getKdtName() and addressText takes getAddress(), each read once per
            // pass.
            TextViewBindingAdapter.setText(this.nameText, storeAddressStoreKdtName);
            TextViewBindingAdapter.setText(this.addressText, storeAddress);
        }
    }
    // all bits set so the first pass binds everything
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
