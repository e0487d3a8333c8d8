/*
 * Binds a selectable group row: the group's title goes into a private nameText, and the selected
 * flag shows or hides groupImage. The group can be set under BR.group or BR.item and the flag
 * under BR.checked, and setSelected reports its change as BR.checked. The bits are 0x1 for the
 * group, 0x2 for the flag and 0x4 for a full rebind. executeBindings clears them under the lock
 * and applies masks 0x5 and 0x6.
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
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youzan.mobile.biz.BR;
import com.youzan.mobile.biz.retail.vo.OnlineGoodsGroupVO;

public class ItemSdkRetailGoodsSelectOnlineGroupItemBindingImpl extends ItemSdkRetailGoodsSelectOnlineGroupItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIds = null;

    @NonNull
    private final FrameLayout rootLayout;
    /**
     * nameText is declared only in this class, not in the abstract parent, so code that holds the
     * parent type cannot reach it.
     */
    @NonNull
    private final AppCompatTextView nameText;

    public ItemSdkRetailGoodsSelectOnlineGroupItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The three slots are the root in 0, groupImage in 1 and nameText in 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts, viewIds));
    }

    private ItemSdkRetailGoodsSelectOnlineGroupItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            );
        this.groupImage.setTag(null);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameText = (AppCompatTextView) bindings[2];
        this.nameText.setTag(null);
        setRootTag(root);
        // invalidateAll sets the flags to 0x4, which matches both masks, so the first pass writes
        // the title and the image visibility.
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
        // Both ids route to setGroup, so a caller may bind the group under the name item. A value
        // that is not an OnlineGoodsGroupVO throws ClassCastException.
        if (BR.group == variableId || BR.item == variableId) {
            setGroup((OnlineGoodsGroupVO) variable);
        }
        else if (BR.checked == variableId) {
            // A null is accepted here because the target is a boxed Boolean.
            setSelected((java.lang.Boolean) variable);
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

    public void setSelected(@Nullable java.lang.Boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // The change is reported under BR.checked, the same id setVariable accepts for this value.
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
        // Reading and zeroing the flags under the lock makes a setter that runs mid-pass trigger
        // another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OnlineGoodsGroupVO group = mGroup;
        java.lang.String groupTitle = null;
        int selectedViewVISIBLEViewGONE = 0;
        java.lang.Boolean selected = mSelected;
        boolean androidxDatabindingViewDataBindingSafeUnboxSelected = false;

        if ((dirtyFlags & 0x5L) != 0) {


                // A null group leaves groupTitle null, and that null is still written to nameText.
                if (group != null) {
                    // read group.title
                    groupTitle = group.title;
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {


                // read ViewDataBinding.safeUnbox(selected)
                androidxDatabindingViewDataBindingSafeUnboxSelected = ViewDataBinding.safeUnbox(selected);
            if((dirtyFlags & 0x6L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxSelected) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read ViewDataBinding.safeUnbox(selected) ? View.VISIBLE : View.GONE
                selectedViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxSelected) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Example: setSelected(true) sets 0x2. Since 0x2 & 0x6 is nonzero, groupImage becomes
        // VISIBLE; since 0x2 & 0x5 is zero, nameText is not rewritten.
        if ((dirtyFlags & 0x6L) != 0) {

            this.groupImage.setVisibility(selectedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.nameText, groupTitle);
        }
    }
    // all bits set so the first pass binds everything
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
