/*
 * Fills one goods list row from a Goods record and a selected count held in position. The setters
 * mark dirty bits (0x1 for position, 0x2 for goods, and 0x4 for everything via invalidateAll) and
 * request a rebind. executeBindings then takes and clears those bits, derives each text and
 * visibility, and writes only the views whose inputs changed. During that pass it ORs extra bits
 * from 0x8 upward into its local copy of the flags to record which branch of each condition was
 * taken, so later steps read goods.hasProperty or compare position only when the result is needed.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.biz.BR;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.widget.AdTextView;
import com.youzan.mobile.biz.retail.common.widget.ItemSelector;
import com.youzan.retail.goods.db.Goods;
import com.youzan.yzimg.YzImgView;

public class ItemSdkRetailGoodsListItemBindingImpl extends ItemSdkRetailGoodsListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // These three views have ids but no bound expression; they take indices 9 to 11, after the
        // nine tagged views at indices 0 to 8.
        sViewsWithIds.put(R.id.goods_img, 9);
        sViewsWithIds.put(R.id.discounted_price, 10);
        sViewsWithIds.put(R.id.price, 11);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final ImageView mboundView1;
    @NonNull
    private final View mboundView5;
    @NonNull
    private final TextView mboundView8;

    public ItemSdkRetailGoodsListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Of the twelve slots, indices 0 to 8 hold views carrying binding expressions and 9 to 11
        // hold the id-only views above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ItemSdkRetailGoodsListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[10]
            , (YzImgView) bindings[9]
            , (ItemSelector) bindings[6]
            , (TextView) bindings[3]
            , (TextView) bindings[7]
            , (TextView) bindings[2]
            , (AdTextView) bindings[4]
            , (TextView) bindings[11]
            );
        this.goodsSelector.setTag(null);
        this.goodsSpecSelect.setTag(null);
        this.propertyTag.setTag(null);
        this.titleText.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView5 = (View) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.adText.setTag(null);
        setRootTag(root);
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
        // The position value is registered under BR.selectedCount, not a position id, and the cast
        // to int unboxes it, so passing null or a non-Integer for that id throws.
        if (BR.selectedCount == variableId) {
            setPosition((int) variable);
        }
        else if (BR.goods == variableId) {
            setGoods((Goods) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPosition(int Position) {
        this.position = Position;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.selectedCount);
        super.requestRebind();
    }
    public void setGoods(@Nullable Goods Goods) {
        this.goods = Goods;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.goods);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the constructor passes 0), so field-change
        // callbacks never request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int position = this.position;
        Goods goods = this.goods;
        String stringValueOfPosition = null;
        boolean goodsSpecTypeNotZero = false;
        boolean goodsSpecTypeZero = false;
        int specTextVisibility = 0;
        String goodsTitle = null;
        Boolean goodsTLD = null;
        String goodsSpec = null;
        int goodsTLDViewVisibleViewGone = 0;
        Boolean goodsHasProperty = null;
        boolean goodsHasPropertyTrue = false;
        boolean goodsHasPropertyNotTrue = false;
        boolean noSpecWithoutProperty = false;
        int selectorVisibility = 0;
        int propertyTagVisibility = 0;
        boolean countAllowed = false;
        boolean positionGreaterThan0 = false;
        boolean countShown = false;
        int countVisibility = 0;

        if ((dirtyFlags & 0x5L) != 0) {
                // read String.valueOf(position)
                stringValueOfPosition = String.valueOf(position);
        }
        if ((dirtyFlags & 0x7L) != 0) {
                // read goods.specType
                int goodsSpecType = safeUnbox(goods != null ? goods.getSpecType() : null);

                goodsSpecTypeNotZero = goodsSpecType != 0;
            if (goodsSpecTypeNotZero) {
                    // Bit 0x4000 means spec type is nonzero and 0x2000 means zero; 0x2000 later
                    // allows the hasProperty read below.
                    dirtyFlags |= 0x4000L;
            }
            else {
                    dirtyFlags |= 0x2000L;
            }
            if ((dirtyFlags & 0x6L) != 0) {
                    goodsSpecTypeZero = goodsSpecType == 0;
                if (goodsSpecTypeZero) {
                        // 0x100 records spec type zero for the hasProperty block that follows.
                        dirtyFlags |= 0x10L | 0x100L;
                }
                else {
                        dirtyFlags |= 0x8L | 0x80L;
                }

                    // read (goods.specType == 0) ? View.VISIBLE : View.GONE
                    specTextVisibility = goodsSpecTypeZero ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (goods != null) {
                    // read goods.title
                    goodsTitle = goods.getTitle();
                    // read goods.TLD
                    goodsTLD = goods.isTLD();
                    // read goods.spec
                    goodsSpec = goods.getSpec();
                }
                // A null goods or a null TLD unboxes to false, so the image at index 1 and adText
                // are hidden.
                boolean safeUnboxGoodsTLD = safeUnbox(goodsTLD);
                if (safeUnboxGoodsTLD) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }

                    // read (goods.TLD) ? View.VISIBLE : View.GONE
                    goodsTLDViewVisibleViewGone = safeUnboxGoodsTLD ? View.VISIBLE : View.GONE;
            }
        }
        // goods.hasProperty is only read when one of the two branches below needs it
        if ((dirtyFlags & 0x2100L) != 0) {
            if (goods != null) {
                // read goods.hasProperty
                goodsHasProperty = goods.getHasProperty();
            }
            // Each flag can be true only when its guarding bit was set above. hasPropertyTrue is
            // false whenever spec type is nonzero, and hasPropertyNotTrue is false unless the
            // goods block ran with spec type zero. A null hasProperty counts as not true.
            goodsHasPropertyTrue = (dirtyFlags & 0x2000L) != 0 && goodsHasProperty == Boolean.TRUE;
            goodsHasPropertyNotTrue = (dirtyFlags & 0x100L) != 0 && goodsHasProperty != Boolean.TRUE;
        }
        if ((dirtyFlags & 0x6L) != 0) {
                // read (goods.specType == 0) ? !goods.hasProperty : false
                noSpecWithoutProperty = goodsSpecTypeZero ? goodsHasPropertyNotTrue : false;
            if (noSpecWithoutProperty) {
                    dirtyFlags |= 0x40L | 0x40000L;
            }
            else {
                    dirtyFlags |= 0x20L | 0x20000L;
            }

                selectorVisibility = noSpecWithoutProperty ? View.VISIBLE : View.GONE;
                propertyTagVisibility = noSpecWithoutProperty ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x7L) != 0) {
                // read (goods.specType != 0) ? true : goods.hasProperty
                countAllowed = goodsSpecTypeNotZero ? true : goodsHasPropertyTrue;
            if (countAllowed) {
                    dirtyFlags |= 0x400L;
            }
            else {
                    dirtyFlags |= 0x200L;
            }
        }
        // position is compared only when counting is allowed; otherwise positionGreaterThan0 stays
        // false.
        if ((dirtyFlags & 0x400L) != 0) {
                // read position > 0
                positionGreaterThan0 = position > 0;
        }
        if ((dirtyFlags & 0x7L) != 0) {
                // Example: spec type 0, hasProperty TRUE and position 2 give countAllowed true and
                // position > 0, so the count text shows "2"; the same goods with position 0 hides
                // it.
                countShown = countAllowed ? positionGreaterThan0 : false;
            if (countShown) {
                    dirtyFlags |= 0x1000L;
            }
            else {
                    dirtyFlags |= 0x800L;
            }

                countVisibility = countShown ? View.VISIBLE : View.GONE;
        }
        // Goods-derived views are written only when goods changed or after invalidateAll, so a
        // position-only update leaves the title, spec and tag views alone.
        if ((dirtyFlags & 0x6L) != 0) {
            this.goodsSelector.setVisibility(selectorVisibility);
            TextViewBindingAdapter.setText(this.goodsSpecSelect, goodsSpec);
            this.goodsSpecSelect.setVisibility(specTextVisibility);
            this.propertyTag.setVisibility(propertyTagVisibility);
            TextViewBindingAdapter.setText(this.titleText, goodsTitle);
            this.mboundView1.setVisibility(goodsTLDViewVisibleViewGone);
            this.mboundView5.setVisibility(selectorVisibility);
            this.adText.setVisibility(goodsTLDViewVisibleViewGone);
        }
        // The selector value and the count text depend on position alone.
        if ((dirtyFlags & 0x5L) != 0) {
            this.goodsSelector.setValue(position);
            TextViewBindingAdapter.setText(this.mboundView8, stringValueOfPosition);
        }
        // Count visibility depends on both inputs, so it is rewritten after any change.
        if ((dirtyFlags & 0x7L) != 0) {
            this.mboundView8.setVisibility(countVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
