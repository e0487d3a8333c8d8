/*
 * Fills a delivery-range row from a FreightRangeDTO and a showPostage flag. The postage labels
 * show the first and second fee formatted by AmountUtil.formatCents, and the titles switch between
 * weight and piece wording. The value labels show firstNum and secondNum either as a piece count
 * or, after AmountUtil.toFloatAmount, as a weight. executeBindings recomputes only the texts that
 * depend on a dirty input, so a new freight range leaves the titles alone and a new flag leaves
 * the postage labels alone. A null freight range reads as all zeros.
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
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil;
import com.youzan.mobile.biz.retail.http.dto.FreightRangeDTO;

public class ItemSdkRetailGoodsOnlineDeliveryRangeItemBindingImpl extends ItemSdkRetailGoodsOnlineDeliveryRangeItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.goods_online_delivery_reachable_title, 7);
        sViewsWithIds.put(R.id.goods_online_delivery_reachable_value, 8);
    }
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final AppCompatTextView firstTitleView;
    @NonNull
    private final AppCompatTextView firstValueView;
    @NonNull
    private final AppCompatTextView firstPostageView;
    @NonNull
    private final AppCompatTextView secondTitleView;
    @NonNull
    private final AppCompatTextView secondValueView;
    @NonNull
    private final AppCompatTextView secondPostageView;

    public ItemSdkRetailGoodsOnlineDeliveryRangeItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root at 0, the six bound text views at 1 to 6, and the two id-only views
        // at 7 and 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ItemSdkRetailGoodsOnlineDeliveryRangeItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: neither input is observable, so nothing is ever registered and
        // onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (android.support.v7.widget.AppCompatTextView) bindings[7]
            , (android.support.v7.widget.AppCompatTextView) bindings[8]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.firstTitleView = (android.support.v7.widget.AppCompatTextView) bindings[1];
        this.firstTitleView.setTag(null);
        this.firstValueView = (android.support.v7.widget.AppCompatTextView) bindings[2];
        this.firstValueView.setTag(null);
        this.firstPostageView = (android.support.v7.widget.AppCompatTextView) bindings[3];
        this.firstPostageView.setTag(null);
        this.secondTitleView = (android.support.v7.widget.AppCompatTextView) bindings[4];
        this.secondTitleView.setTag(null);
        this.secondValueView = (android.support.v7.widget.AppCompatTextView) bindings[5];
        this.secondValueView.setTag(null);
        this.secondPostageView = (android.support.v7.widget.AppCompatTextView) bindings[6];
        this.secondPostageView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // 0x4 is the full-invalidation bit. The masks 0x5, 0x6 and 0x7 all include it, so the
        // first pass writes all six texts.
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

    /**
     * Two ids are accepted; any other returns false. A null passed for showPostage fails the
     * unboxing cast with NullPointerException, and a value of the wrong type fails with
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.freightRange == variableId) {
            setFreightRange((com.youzan.mobile.biz.retail.http.dto.FreightRangeDTO) variable);
        }
        else if (BR.showPostage == variableId) {
            setShowPostage((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x1, so the next pass rebuilds the postage and value texts. The DTO is held by
     * reference, so later edits to its fields show only after another set or invalidateAll.
     */
    public void setFreightRange(@Nullable com.youzan.mobile.biz.retail.http.dto.FreightRangeDTO FreightRange) {
        this.mFreightRange = FreightRange;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.freightRange);
        super.requestRebind();
    }
    /**
     * Sets bit 0x2, so the next pass rebuilds the titles and value texts but not the postage
     * texts.
     */
    @Override
    public void setShowPostage(boolean ShowPostage) {
        this.mShowPostage = ShowPostage;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.showPostage);
        super.requestRebind();
    }

    /**
     * No observable slots exist, so a field change can never request a rebind here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the bits and clears them under the lock; setter calls made during
        // the pass set fresh bits for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FreightRangeDTO freightRange = mFreightRange;
        boolean showPostage = mShowPostage;
        String secondPostageText;
        String firstPostageText;
        // Mask 0x5 is freightRange or invalidate. Example: firstFee 150 and secondFee 0 are each
        // passed to AmountUtil.formatCents, and each result is placed into the postage format
        // resource.
        if ((dirtyFlags & 0x5L) != 0) {
            int secondFee;
            int firstFee;
            if (freightRange != null) {
                secondFee = freightRange.secondFee;
                firstFee = freightRange.firstFee;
            } else {
                secondFee = 0;
                firstFee = 0;
            }
            String secondFeeText = AmountUtil.formatCents(secondFee);
            String firstFeeText = AmountUtil.formatCents(firstFee);
            secondPostageText = secondPostageView.getResources().getString(R.string.item_sdk_retail_goods_online_postage_format, secondFeeText);
            firstPostageText = firstPostageView.getResources().getString(R.string.item_sdk_retail_goods_online_postage_format, firstFeeText);
        } else {
            firstPostageText = null;
            secondPostageText = null;
        }
        String firstTitleText;
        String secondTitleText;
        // Branch bits record which value strings must be built. showPostage true sets 0x10 and
        // 0x100 (first and second weight); false sets 0x8 and 0x80 (first and second piece). Bits
        // 0x20 to 0x400 record the title branch, but the titles below test showPostage directly.
        if ((dirtyFlags & 0x7L) != 0) {
            if ((dirtyFlags & 0x7L) != 0) {
                if (showPostage) {
                    dirtyFlags = dirtyFlags | 0x10L | 0x100L;
                } else {
                    dirtyFlags = dirtyFlags | 0x8L | 0x80L;
                }
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (showPostage) {
                    dirtyFlags = dirtyFlags | 0x40L | 0x400L;
                } else {
                    dirtyFlags = dirtyFlags | 0x20L | 0x200L;
                }
            }
            // Titles are rebuilt only when showPostage or invalidate is dirty.
            if ((dirtyFlags & 0x6L) != 0) {
                firstTitleText = showPostage
                        ? firstTitleView.getResources().getString(R.string.item_sdk_retail_goods_online_delivery_first_weight)
                        : firstTitleView.getResources().getString(R.string.item_sdk_retail_goods_online_delivery_first_piece);
                secondTitleText = secondTitleView.getResources().getString(showPostage
                        ? R.string.item_sdk_retail_goods_online_delivery_second_weight
                        : R.string.item_sdk_retail_goods_online_delivery_second_piece);
            } else {
                firstTitleText = null;
                secondTitleText = null;
            }
        } else {
            firstTitleText = null;
            secondTitleText = null;
        }
        String firstWeightText;
        String firstPieceText;
        String secondWeightText;
        String secondPieceText;
        // 0x198 is the four value-kind bits. It always matches whenever 0x7 did, because one pair
        // was just set above.
        if ((dirtyFlags & 0x198L) != 0) {
            if ((dirtyFlags & 0x18L) != 0) {
                // Example with showPostage false and firstNum 3: only 0x8 of this pair is set, so
                // 3 goes into the piece-unit format and the weight text stays null.
                int firstNum = freightRange != null ? freightRange.firstNum : 0;
                if ((dirtyFlags & 0x8L) != 0) {
                    firstPieceText = firstValueView.getResources().getString(R.string.item_sdk_retail_goods_online_delivery_piece_unit, firstNum);
                } else {
                    firstPieceText = null;
                }
                if ((dirtyFlags & 0x10L) != 0) {
                    // The same raw firstNum is shown as a count in piece mode and converted by
                    // AmountUtil.toFloatAmount in weight mode.
                    float firstWeight = AmountUtil.toFloatAmount(firstNum);
                    firstWeightText = firstValueView.getResources().getString(R.string.item_sdk_retail_goods_online_delivery_weight_unit, firstWeight);
                } else {
                    firstWeightText = null;
                }
            } else {
                firstPieceText = null;
                firstWeightText = null;
            }
            if ((dirtyFlags & 0x180L) != 0) {
                int secondNum = freightRange != null ? freightRange.secondNum : 0;
                if ((dirtyFlags & 0x100L) != 0) {
                    float secondWeight = AmountUtil.toFloatAmount(secondNum);
                    secondWeightText = secondValueView.getResources().getString(R.string.item_sdk_retail_goods_online_delivery_weight_unit, secondWeight);
                } else {
                    secondWeightText = null;
                }
                // The second value follows the same rule: 0x80 builds the piece text and 0x100
                // builds the weight text.
                secondPieceText = (dirtyFlags & 0x80L) != 0
                        ? secondValueView.getResources().getString(R.string.item_sdk_retail_goods_online_delivery_piece_unit, secondNum)
                        : null;
            } else {
                secondPieceText = null;
                secondWeightText = null;
            }
        } else {
            secondPieceText = null;
            secondWeightText = null;
            firstWeightText = null;
            firstPieceText = null;
        }
        String secondValueText;
        String firstValueText;
        // Picks the variant built above; the other variant is null and is never shown.
        if ((dirtyFlags & 0x7L) != 0) {
            secondValueText = showPostage ? secondWeightText : secondPieceText;
            firstValueText = showPostage ? firstWeightText : firstPieceText;
        } else {
            firstValueText = null;
            secondValueText = null;
        }
        // Titles are written on 0x6, values on 0x7 and postage on 0x5, matching the inputs each
        // text depends on.
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.firstTitleView, firstTitleText);
            TextViewBindingAdapter.setText(this.secondTitleView, secondTitleText);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.firstValueView, firstValueText);
            TextViewBindingAdapter.setText(this.secondValueView, secondValueText);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.firstPostageView, firstPostageText);
            TextViewBindingAdapter.setText(this.secondPostageView, secondPostageText);
        }
    }
    /**
     * Starts with all bits set, but the constructor's invalidateAll replaces it with 0x4. Bits 0x1
     * and 0x2 mark freightRange and showPostage; higher bits appear only in the local copy during
     * a pass.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
