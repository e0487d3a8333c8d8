/*
 * Binds a goods list row from three variables: goods fills the name, price and two count texts,
 * editing switches between the checkbox and the arrow, and checked sets the checkbox state. Each
 * setter sets its own bit in mDirtyFlags and requests a rebind, and executeBindings recomputes
 * only the outputs whose variable or the full-rebind bit changed. No observables are registered,
 * so changes inside goods show only after setGoods is called again.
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

public class ItemSdkWscGoodsListItemBindingImpl extends ItemSdkWscGoodsListItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bits: 0x1 editing, 0x2 goods, 0x4 checked, 0x8 full rebind; -1 keeps all of them set until
     * the constructor's invalidateAll sets 0x8.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final ConstraintLayout mboundView0;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the picture view is found by id, at slot 7, and slots 0 to 6 come from binding
        // tags; picView gets no value in executeBindings and has no tag to clear.
        sViewsWithIds.put(R.id.goods_pic, 7);
    }

    public ItemSdkWscGoodsListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ItemSdkWscGoodsListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is the checkbox, 6 the arrow and 2 to 5 the text views; a layout with other view
        // types at these indexes fails these casts with ClassCastException.
        super(bindingComponent, root, 0
                , (CheckBox) bindings[1]
                , (AppCompatImageView) bindings[6]
                , (YzImgView) bindings[7]
                , (AppCompatTextView) bindings[3]
                , (AppCompatTextView) bindings[5]
                , (AppCompatTextView) bindings[4]
                , (AppCompatTextView) bindings[2]
        );
        this.checkBox.setTag(null);
        this.arrowView.setTag(null);
        this.nameView.setTag(null);
        this.priceView.setTag(null);
        this.codeView.setTag(null);
        this.stockView.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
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
        // editing and checked are unboxed from Object, so null for either throws
        // NullPointerException and a non-Boolean throws ClassCastException; unknown ids return
        // false and change nothing.
        boolean variableSet = true;
        if (BR.editing == variableId) {
            setEditing((boolean) variable);
        } else if (BR.goods == variableId) {
            setGoods((GoodsListItemVO) variable);
        } else if (BR.checked == variableId) {
            setChecked((boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x1 recomputes both the checkbox and arrow visibility.
     */
    public void setEditing(boolean Editing) {
        this.editing = Editing;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.editing);
        super.requestRebind();
    }
    public void setGoods(@Nullable GoodsListItemVO Goods) {
        this.goods = Goods;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.goods);
        super.requestRebind();
    }
    public void setChecked(boolean Checked) {
        this.checked = Checked;
        synchronized (this) {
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
        // Takes the bits and clears them under the lock, so a setter called during this pass is
        // kept for the next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean editing = this.editing;
        String goodsStockCountText = null;
        String goodsWscPriceText = null;
        int editingViewGONEViewVISIBLE = 0;
        String goodsTitle = null;
        GoodsListItemVO goods = this.goods;
        boolean checked = this.checked;
        String goodsSaleNumText = null;
        int editingViewVISIBLEViewGONE = 0;

        // 0x9 is editing or full rebind. Example: editing true gives checkBox VISIBLE and
        // arrowView GONE, and false the reverse, so exactly one of the two shows.
        if ((dirtyFlags & 0x9L) != 0) {
            if((dirtyFlags & 0x9L) != 0) {
                if(editing) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }

                // read editing ? View.GONE : View.VISIBLE
                editingViewGONEViewVISIBLE = editing ? View.GONE : View.VISIBLE;
                // read editing ? View.VISIBLE : View.GONE
                editingViewVISIBLEViewGONE = editing ? View.VISIBLE : View.GONE;
        }
        // 0xa is goods or full rebind; a null goods leaves all four texts null, which clears them.
        if ((dirtyFlags & 0xaL) != 0) {

                if (goods != null) {
                    // read goods.stockCountText
                    goodsStockCountText = goods.getStockCountText();
                    // read goods.wscPriceText
                    goodsWscPriceText = goods.getWscPriceText();
                    // read goods.title
                    goodsTitle = goods.title;
                    // read goods.saleNumText
                    goodsSaleNumText = goods.getSaleNumText();
                }
        }
        // 0xc is checked or full rebind; the check state is applied whether or not editing shows
        // the checkbox, so a hidden checkbox still holds the last value.
        if ((dirtyFlags & 0xcL) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBox, checked);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.checkBox.setVisibility(editingViewVISIBLEViewGONE);
            this.arrowView.setVisibility(editingViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.nameView, goodsTitle);
            TextViewBindingAdapter.setText(this.priceView, goodsWscPriceText);
            TextViewBindingAdapter.setText(this.codeView, goodsStockCountText);
            TextViewBindingAdapter.setText(this.stockView, goodsSaleNumText);
        }
    }
}
