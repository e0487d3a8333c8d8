/*
 * Binds a serial number row from four values: code, prefix, serial number and a deletable flag.
 * Each setter sets its own bit under the lock and requests a rebind: 0x1 for code, 0x2 for prefix,
 * 0x4 for deletable and 0x8 for serial number, with 0x10 meaning refresh everything.
 * executeBindings takes and clears the bits, formats the prefix through a string resource, and
 * writes each view only when its own bit or 0x10 is set.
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
import android.widget.TextView;

import com.youzan.mobile.biz.BR;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.base.widget.swipelayout.SwipeLayout;
import com.youzan.mobile.biz.retail.databinding.SwipeLayoutViewAdapter;

public class ItemSdkRetailGoodsSerialManageItemBindingImpl extends ItemSdkRetailGoodsSerialManageItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // The delete view goes into slot 5 by id and becomes deleteButton. It takes no bound value
        // and is not tag-cleared in the constructor.
        viewIds.put(R.id.delete, 5);
    }

    public ItemSdkRetailGoodsSerialManageItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The six slots are swipeLayout as the root in 0, rightIcon in 1, serialNumberText in 2,
        // codeText in 3, prefixText in 4 and deleteButton in 5.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includedLayouts, viewIds));
    }

    private ItemSdkRetailGoodsSerialManageItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[5]
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (SwipeLayout) bindings[0]
            );
        this.rightIcon.setTag(null);
        this.serialNumberText.setTag(null);
        this.prefixText.setTag(null);
        this.codeText.setTag(null);
        // swipeLayout is bindings[0], the root itself, so this class keeps no separate root field.
        this.swipeLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is part of every mask tested in executeBindings (0x11, 0x12, 0x14 and
                // 0x18), so this single bit makes the first pass write all the views.
                mDirtyFlags = 0x10L;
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
        // The string values are cast directly, so null is accepted for code, prefix and serial
        // number, but a null for deletable fails when it is unboxed.
        if (BR.code == variableId) {
            setCode((java.lang.String) variable);
        }
        else if (BR.prefix == variableId) {
            setPrefix((java.lang.String) variable);
        }
        else if (BR.deletable == variableId) {
            setDeletable((boolean) variable);
        }
        else if (BR.serialNumber == variableId) {
            setSerialNumber((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCode(@Nullable java.lang.String Code) {
        this.mCode = Code;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.code);
        super.requestRebind();
    }

    public void setPrefix(@Nullable java.lang.String Prefix) {
        this.mPrefix = Prefix;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.prefix);
        super.requestRebind();
    }

    public void setDeletable(boolean Deletable) {
        this.mDeletable = Deletable;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.deletable);
        super.requestRebind();
    }

    public void setSerialNumber(@Nullable java.lang.String SerialNumber) {
        this.mSerialNumber = SerialNumber;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.serialNumber);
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
        java.lang.String code = mCode;
        java.lang.String stringFormatSdkRetailGoodsSerialPrefixPrefixAndString = null;
        java.lang.String prefix = mPrefix;
        boolean deletable = mDeletable;
        int deletableViewVISIBLEViewGONE = 0;
        java.lang.String serialNumber = mSerialNumber;

        // The prefix is passed as the format argument of a string resource read through
        // prefixText's resources; a null prefix is still passed as that argument.
        if ((dirtyFlags & 0x12L) != 0) {

                // read Resources.getString(R.string.item_sdk_retail_goods_serial_prefix, prefix)
                stringFormatSdkRetailGoodsSerialPrefixPrefixAndString = this.prefixText.getResources().getString(R.string.item_sdk_retail_goods_serial_prefix, prefix);
        }
        // When deletable is true rightIcon is shown; when it is false it gets GONE and takes no
        // space.
        if ((dirtyFlags & 0x14L) != 0) {


                // read deletable ? View.VISIBLE : View.GONE
                deletableViewVISIBLEViewGONE = ((deletable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            if((dirtyFlags & 0x14L) != 0) {
                if(deletable) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
        }
        if ((dirtyFlags & 0x18L) != 0) {

            TextViewBindingAdapter.setText(this.serialNumberText, serialNumber);
        }
        // Example: setDeletable(false) sets 0x4. Since 0x4 & 0x14 is nonzero, rightIcon becomes
        // GONE and the swipe adapter receives false. Masks 0x18, 0x12 and 0x11 give zero, so the
        // three texts are not rewritten.
        if ((dirtyFlags & 0x14L) != 0) {

            this.rightIcon.setVisibility(deletableViewVISIBLEViewGONE);
            // The adapter always receives false as its second argument and deletable as its third,
            // so only the deletable flag varies between passes.
            SwipeLayoutViewAdapter.setSwipeEnabled(this.swipeLayout, false, deletable);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            TextViewBindingAdapter.setText(this.prefixText, stringFormatSdkRetailGoodsSerialPrefixPrefixAndString);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            TextViewBindingAdapter.setText(this.codeText, code);
        }
    }
    // all bits set so the first pass binds everything
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
