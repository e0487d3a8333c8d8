/*
 * Binds a TransportModeVO to a one-row layout by copying its mode description into the title
 * TextView. setVariable and setTransportMode set dirty bit 0x1, and invalidateAll sets bit 0x2;
 * each then requests a rebind. executeBindings takes and clears those bits under the object lock
 * and rewrites the title when either bit is set, so a null VO leaves the title text null.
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
import com.youzan.mobile.biz.retail.vo.TransportModeVO;

public class ItemSdkRetailGoodsItemOnlineTransportModeBindingImpl extends ItemSdkRetailGoodsItemOnlineTransportModeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The flag image has an id but no bound expression, so it is registered here at index 2 of
        // the bindings array, which the constructor casts to ImageView.
        sViewsWithIds.put(R.id.goods_online_transport_mode_select_flag, 2);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ItemSdkRetailGoodsItemOnlineTransportModeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a three-slot array: index 0 holds the root LinearLayout, 1 the title
        // and 2 the flag image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemSdkRetailGoodsItemOnlineTransportModeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (ImageView) bindings[2]
            );
        this.title.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This makes the first executeBindings write the title even if no VO is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // Both variable ids reach the same setter, so a VO bound under either name updates the
        // title; any other id returns false and changes nothing.
        if (BR.transportMode == variableId || BR.item == variableId) {
            setTransportMode((TransportModeVO) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTransportMode(@Nullable TransportModeVO TransportMode) {
        this.mTransportMode = TransportMode;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.transportMode);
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
            // Copying and zeroing the flags inside the lock means a setter called during binding
            // sets fresh bits and causes another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String tMode = null;
        TransportModeVO transportMode = mTransportMode;

        // Mask 0x3 covers both the VO bit and the invalidateAll bit: after setTransportMode alone
        // the flags are 0x1, and 0x1 & 0x3 is nonzero, so the title is refreshed.
        if ((dirtyFlags & 0x3L) != 0) {



                if (transportMode != null) {
                    // read transportMode.modeDesc
                    tMode = transportMode.getModeDesc();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.title, tMode);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): transportMode
        flag 1 (0x2L): null
    flag mapping end*/
}
