/*
 * Binds one goods group row to an OnlineGoodsGroupVO: the title goes to the second text view, and
 * the item count, formatted through a string resource, goes to countView. Setting the group only
 * marks bit 0x1 and requests a rebind; executeBindings then reads the group and writes both texts
 * together. The edit, preview and spread views are found by id and receive no values here.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.youzan.mobile.biz.BR;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.vo.OnlineGoodsGroupVO;

public class ItemSdkWscGoodsGroupListItemBindingImpl extends ItemSdkWscGoodsGroupListItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 0x1 marks a new group and 0x2 a full rebind; starting at -1 keeps every bit set until
     * the constructor's invalidateAll sets 0x2.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final AppCompatTextView mboundView2;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids give the edit, preview and spread views slots 3 to 5; slots 0 to 2 come from binding
        // tags in the layout.
        sViewsWithIds.put(R.id.goods_group_edit, 3);
        sViewsWithIds.put(R.id.goods_group_preview, 4);
        sViewsWithIds.put(R.id.goods_group_spread, 5);
    }

    public ItemSdkWscGoodsGroupListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ItemSdkWscGoodsGroupListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots: the group is a plain object, so changes to its fields only show
        // after setGroup is called again.
        super(bindingComponent, root, 0
                , (AppCompatTextView) bindings[3]
                , (AppCompatTextView) bindings[4]
                , (AppCompatTextView) bindings[5]
                , (AppCompatTextView) bindings[1]
        );
        this.countView.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (AppCompatTextView) bindings[2];
        this.mboundView2.setTag(null);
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
        // Only BR.group is accepted; other ids return false and change nothing, and an object of
        // another type throws ClassCastException.
        if (BR.group == variableId) {
            setGroup((OnlineGoodsGroupVO) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setGroup(@Nullable OnlineGoodsGroupVO Group) {
        this.group = Group;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.group);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so no field change can arrive here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the bits and clears them under the lock, so bits set during this pass are kept for
        // the next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OnlineGoodsGroupVO group = this.group;
        int groupItemCount = 0;
        String groupTitle = null;
        String androidStringItemSdkRetailGoodsOnlineGroupItemCountGroupItemCount = null;

        // 0x3 is new group or full rebind; both texts are recomputed and written together whenever
        // either bit is set.
        if ((dirtyFlags & 0x3L) != 0) {
                // A null group leaves the title null and the count 0, so the row shows no title
                // and the count string formatted with 0.
                if (group != null) {
                    // read group.title
                    groupTitle = group.title;
                    // read group.itemCount
                    groupItemCount = group.itemCount;
                }

                // Example: itemCount 12 is passed as the format argument of
                // item_sdk_retail_goods_online_group_item_count, and the formatted string is what
                // countView shows.
                androidStringItemSdkRetailGoodsOnlineGroupItemCountGroupItemCount = this.countView.getResources().getString(R.string.item_sdk_retail_goods_online_group_item_count, groupItemCount);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.countView, androidStringItemSdkRetailGoodsOnlineGroupItemCountGroupItemCount);
            TextViewBindingAdapter.setText(this.mboundView2, groupTitle);
        }
    }
}
