/*
 * Binds a group row. An OnlineGoodsGroupVO supplies the name text and an item count formatted
 * through a string resource, and a selected flag drives the check box. The setters set bit 0x1 for
 * the group or 0x2 for the selected flag under the lock and request a rebind, while 0x4 marks a
 * full rebind. executeBindings takes and clears the bits, then updates only the views whose mask
 * matches.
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
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.BR;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.vo.OnlineGoodsGroupVO;

public class ItemSdkRetailGoodsOnlineModifyGroupItemBindingImpl extends ItemSdkRetailGoodsOnlineModifyGroupItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIds = null;

    @NonNull
    private final RelativeLayout rootLayout;

    public ItemSdkRetailGoodsOnlineModifyGroupItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // With no id-only views, the four binding slots are the root in 0, selectBox in 1,
        // nameText in 2 and countText in 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewIds));
    }

    private ItemSdkRetailGoodsOnlineModifyGroupItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CheckBox) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        this.selectBox.setTag(null);
        this.countText.setTag(null);
        this.nameText.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // invalidateAll sets the flags to 0x4, which matches both 0x5 and 0x6, so the first pass
        // fills every view.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The selected state is keyed by BR.selected, so a caller sets it under the name "selected".
        if (BR.group == variableId) {
            setGroup((OnlineGoodsGroupVO) variable);
        }
        else if (BR.selected == variableId) {
            // A null here fails on the unboxing cast, since mSelected is a primitive boolean.
            setSelected((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setGroup(@Nullable OnlineGoodsGroupVO Group) {
        this.mGroup = Group;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.group);
        super.requestRebind();
    }

    public void setSelected(boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.selected);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags under the lock lets a setter that runs during the pass
        // trigger a new pass rather than be lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OnlineGoodsGroupVO group = mGroup;
        int groupItemCount = 0;
        java.lang.String stringFormatSdkRetailGoodsOnlineGroupItemCountCountTe = null;
        java.lang.String groupTitle = null;
        boolean selected = mSelected;

        // Example: with a null group, groupItemCount stays 0 and groupTitle stays null, so the
        // count text is still formatted with 0 and the name text receives null.
        if ((dirtyFlags & 0x5L) != 0) {


                if (group != null) {
                    // read group.itemCount
                    groupItemCount = group.itemCount;
                    // read group.title
                    groupTitle = group.title;
                }


                // read Resources.getString(R.string.item_sdk_retail_goods_online_group_item_count, groupItemCount)
                stringFormatSdkRetailGoodsOnlineGroupItemCountCountTe = this.countText.getResources().getString(R.string.item_sdk_retail_goods_online_group_item_count, groupItemCount);
        }
        // Only bit 0x2 or 0x4 reaches the check box, so changing just the group leaves its checked
        // state untouched.
        if ((dirtyFlags & 0x6L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.selectBox, selected);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.countText, stringFormatSdkRetailGoodsOnlineGroupItemCountCountTe);
            TextViewBindingAdapter.setText(this.nameText, groupTitle);
        }
    }
    // all bits set so the first pass binds everything
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
