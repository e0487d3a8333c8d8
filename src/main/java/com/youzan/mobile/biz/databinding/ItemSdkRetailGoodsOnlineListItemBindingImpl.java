/*
 * Binds one goods list row. A GoodsListItemVO fills the title, price and stock texts, an edit-mode
 * flag swaps a check box for an icon, and a checked flag drives the check box. Each setter stores
 * its value, sets one bit in mDirtyFlags under the object lock and asks for a rebind.
 * executeBindings later takes and clears those bits and touches only the views whose bit group is
 * set. Bit 0x1 is editMode, 0x2 is item, 0x4 is checked and 0x8 means rebind everything, which is
 * why every mask tested in executeBindings includes 0x8.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;

import com.youzan.mobile.biz.BR;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.vo.GoodsListItemVO;
import com.youzan.yzimg.YzImgView;

public class ItemSdkRetailGoodsOnlineListItemBindingImpl extends ItemSdkRetailGoodsOnlineListItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // goods_pic is looked up by id into slot 6 of the bindings array; it receives no bound
        // value, and unlike the tagged views its tag is not cleared in the constructor.
        viewIds.put(R.id.goods_pic, 6);
    }

    @NonNull
    private final ConstraintLayout rootLayout;

    public ItemSdkRetailGoodsOnlineListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 7 slots hold the root in 0, the five bound views in 1 to 5 and goods_pic in 6. The
        // private constructor relies on this order when it casts each slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includedLayouts, viewIds));
    }

    private ItemSdkRetailGoodsOnlineListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields are registered, so onFieldChange has nothing to react to
        // and always returns false.
        super(bindingComponent, root, 0
            , (CheckBox) bindings[1]
            , (AppCompatImageView) bindings[5]
            , (YzImgView) bindings[6]
            , (AppCompatTextView) bindings[3]
            , (AppCompatTextView) bindings[4]
            , (AppCompatTextView) bindings[2]
            );
        // Only the views that take bound values have their tags cleared; goods_pic is left as it
        // is.
        this.checkBox.setTag(null);
        this.icon.setTag(null);
        this.titleText.setTag(null);
        this.priceText.setTag(null);
        this.stockText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // invalidateAll replaces the field's initial all-ones value with 0x8, and because 0x8
        // matches masks 0x9, 0xa and 0xc, the first pass still writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are assigned rather than OR-ed, so any per-variable bits are dropped;
                // 0x8 alone already satisfies every mask.
                mDirtyFlags = 0x8L;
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
        if (BR.editMode == variableId) {
            setEditMode((boolean) variable);
        }
        else if (BR.item == variableId) {
            setItem((GoodsListItemVO) variable);
        }
        else if (BR.checked == variableId) {
            setChecked((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEditMode(boolean EditMode) {
        // The field is written before its bit is set, so a pass that sees the bit also reads the
        // new value; setItem and setChecked follow the same order.
        this.mEditMode = EditMode;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.editMode);
        super.requestRebind();
    }

    public void setItem(@Nullable GoodsListItemVO Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    public void setChecked(boolean Checked) {
        this.mChecked = Checked;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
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
        // The flags are read and zeroed under the lock, so a setter that runs while views are
        // being written sets a fresh bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean editMode = mEditMode;
        int editModeViewSelectable = 0;
        int editModeViewUnselectable = 0;
        GoodsListItemVO item = mItem;
        java.lang.String stringGetStockText = null;
        java.lang.String stringGetRetailPriceText = null;
        java.lang.String itemTitle = null;
        boolean checked = mChecked;

        // When editMode is true, checkBox gets VISIBLE and icon gets GONE; when it is false the
        // reverse holds, so exactly one of the two is shown.
        if ((dirtyFlags & 0x9L) != 0) {
                if((dirtyFlags & 0x9L) != 0) {
                    if(editMode) {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x40L;
                    }
                }


                    // read editMode ? View.VISIBLE : View.GONE
                    editModeViewSelectable =((editMode) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read editMode ? View.GONE : View.VISIBLE
                    editModeViewUnselectable = ((editMode) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Example: after only setItem, the flags are 0x2. Since 0x2 & 0xa is nonzero, the texts
        // are reread; 0x2 & 0x9 and 0x2 & 0xc are zero, so visibility and the check state are left
        // as they were.
        if ((dirtyFlags & 0xaL) != 0) {


                // A null item leaves all three strings null, and those nulls are still passed to
                // the text views below.
                if (item != null) {
                    // read item.getRetailPriceText()
                    stringGetRetailPriceText = item.getRetailPriceText();
                    // read item.title
                    itemTitle = item.title;
                    // read item.getStockText()
                    stringGetStockText = item.getStockText();
                }
        }
        // checked only sets the check box state; whether the box is visible is decided by
        // editMode.
        if ((dirtyFlags & 0xcL) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.checkBox, checked);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            this.checkBox.setVisibility(editModeViewSelectable);
            this.icon.setVisibility(editModeViewUnselectable);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            TextViewBindingAdapter.setText(this.titleText, itemTitle);
            TextViewBindingAdapter.setText(this.priceText, stringGetRetailPriceText);
            TextViewBindingAdapter.setText(this.stockText, stringGetStockText);
        }
    }
    // all bits set so the first pass binds everything
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
