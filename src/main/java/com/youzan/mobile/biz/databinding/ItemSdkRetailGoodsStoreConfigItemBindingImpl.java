/*
 * Concrete binding that fills a store settings row from an OfflineStoreDTO and a checked flag. The
 * dirty mask uses three bits: 0x1 for the store, 0x2 for checked and 0x4 for a full refresh from
 * invalidateAll. executeBindings takes and clears the mask under the lock. It then rewrites the
 * name and address when the store or a full refresh is pending, and it recomputes all three radio
 * buttons whenever any bit is set, because their states depend on both the store and checked.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.youzan.mobile.biz.BR;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.bo.OfflineStoreDTO;

public class ItemSdkRetailGoodsStoreConfigItemBindingImpl extends ItemSdkRetailGoodsStoreConfigItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 1 and 2 are absent from this id map because the name and address views are reached
        // through their binding tags instead.
        sViewsWithIds.put(R.id.shelf_group, 3);
        sViewsWithIds.put(R.id.goods_on_shelf, 4);
        sViewsWithIds.put(R.id.goods_off_shelf, 5);
        sViewsWithIds.put(R.id.goods_no_sale, 6);
    }
    @NonNull
    private final LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public ItemSdkRetailGoodsStoreConfigItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0, the tagged name and address views at 1 and 2, and the
        // id-mapped group and buttons at 3 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ItemSdkRetailGoodsStoreConfigItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (RadioGroup) bindings[3]
            , (RadioButton) bindings[4]
            , (RadioButton) bindings[5]
            , (RadioButton) bindings[6]
            );
        // The two text views carry binding tags in the layout, and those tags are cleared once the
        // views are held in fields.
        this.kdtNameText.setTag(null);
        this.addressText.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 sits outside both setter bits, so a full refresh passes both masks in
            // executeBindings.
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
        if (BR.offlineStore == variableId) {
            setOfflineStore((OfflineStoreDTO) variable);
        } else if (BR.checked == variableId) {
            // The cast unboxes the Object, so passing null for BR.checked throws
            // NullPointerException; callers must pass a Boolean.
            setChecked((boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setOfflineStore(@Nullable OfflineStoreDTO offlineStore) {
        this.offlineStore = offlineStore;
        synchronized(this) {
            // Setting only bit 0x1 lets executeBindings refresh the text as well as the radio
            // buttons.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.offlineStore);
        super.requestRebind();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        synchronized(this) {
            // Bit 0x2 alone reaches only the radio button block, because the text block's mask 0x5
            // leaves it out.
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
        OfflineStoreDTO store = this.offlineStore;
        boolean checked = this.checked;
        // Mask 0x5 covers the store bit and the full-refresh bit; a change to checked alone (0x2)
        // leaves the text as it is.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.kdtNameText, store != null ? store.getKdtName() : null);
            TextViewBindingAdapter.setText(this.addressText, store != null ? store.getAddress() : null);
        }
        // Mask 0x7 matches any bit. Checked true checks only goodsOnShelf, whatever the sale
        // state. Checked false with sale state 8 checks only goodsNoSale, and checked false with
        // any other state, including a null state that safeUnbox turns into 0, checks only
        // goodsOffShelf.
        if ((dirtyFlags & 0x7L) != 0) {
            // checked marks the store on shelf; otherwise its sale state (8 = not for sale) picks the choice
            int saleState = store != null ? ViewDataBinding.safeUnbox(store.getSaleState()) : 0;
            CompoundButtonBindingAdapter.setChecked(this.goodsOnShelf, checked);
            CompoundButtonBindingAdapter.setChecked(this.goodsOffShelf, !checked && saleState != 8);
            CompoundButtonBindingAdapter.setChecked(this.goodsNoSale, !checked && saleState == 8);
        }
    }
}
