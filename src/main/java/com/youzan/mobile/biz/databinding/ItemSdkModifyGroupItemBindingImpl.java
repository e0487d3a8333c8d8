/*
 * Binds a group list row: the item's title goes to the name TextView and the selected flag to the
 * checkbox ImageView's selected state. Each setter ORs its own bit into mDirtyFlags and requests a
 * rebind; executeBindings then reads and clears the flags under the lock and updates only views
 * whose bits are set. Bit 0x1 is selected, 0x2 is item, 0x4 is invalidateAll.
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
import com.youzan.mobile.biz.common.vo.ItemGroupListItemVO;

public class ItemSdkModifyGroupItemBindingImpl extends ItemSdkModifyGroupItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding-array slots, checkbox to 1 and name to 2; the root (slot 0) and
     * subtitle (slot 3) are not in this table and have their tags cleared in the constructor.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.goods_group_checkbox, 1);
        sViewsWithIds.put(R.id.goods_group_name, 2);
    }
    @NonNull
    private final LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public ItemSdkModifyGroupItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Array size 4 covers the root, checkbox, name and subtitle.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemSdkModifyGroupItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            );
        this.subtitleText.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs; 0x4 alone suffices because both masks 0x6 and 0x5 include
            // it, so every view is refreshed.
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
        // The cast to boolean unboxes, so passing null for this id throws NullPointerException.
        if (BR.selected == variableId) {
            setSelected((boolean) variable);
        } else if (BR.item == variableId) {
            setItem((ItemGroupListItemVO) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.selected);
        super.requestRebind();
    }

    public void setItem(@Nullable ItemGroupListItemVO item) {
        this.item = item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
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
        ItemGroupListItemVO item = this.item;
        // Mask 0x6 is item (0x2) or full invalidate (0x4); after only setSelected the flags are
        // 0x1, this test fails and the title stays as it was.
        if ((dirtyFlags & 0x6L) != 0) {
            // A null item sets the name text to null.
            TextViewBindingAdapter.setText(this.goodsGroupName, item != null ? item.getTitle() : null);
        }
        // Mask 0x5 is selected (0x1) or full invalidate (0x4); after only setItem, flags 0x2 skip
        // this.
        if ((dirtyFlags & 0x5L) != 0) {
            this.goodsGroupCheckbox.setSelected(this.selected);
        }
    }
}
