/*
 * Binds the goods group list screen to an OnlineGoodsGroupListVM, with seven observables on the
 * view model each driving one view property: the group and store name texts, the visibility of the
 * editing frame, store row, group row and inner ConstraintLayout, and the list frame height. setVm
 * and the observable callbacks only set bits in mDirtyFlags and request a rebind. executeBindings
 * later takes those bits and recomputes just the outputs whose masks they hit. Each observable
 * keeps its own registration slot, 0 to 6, so onFieldChange can tell which one fired.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.BR;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.vm.ItemListVMKt;
import com.youzan.mobile.biz.common.vo.ItemSourceStatus;
import com.youzan.mobile.biz.retail.bo.OfflineStoreDTO;
import com.youzan.mobile.biz.retail.vm.OnlineGoodsGroupListVM;
import com.youzan.titan.TitanRecyclerView;

public class ItemSdkWscFragmentGroupListBindingImpl extends ItemSdkWscFragmentGroupListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the views that have ids but no binding expressions to slots 8 to 13 of the bindings
     * array so mapBindings can find them; sIncludes is null because no included bound layouts are
     * declared.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Pending work as a bit set: 0x1 to 0x40 each mark one changed observable in slot order, 0x80
     * a new view model and 0x100 a full rebind. It starts at -1, all bits set, until the
     * constructor's invalidateAll narrows it to 0x100.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final ConstraintLayout mboundView1;
    @NonNull
    private final FrameLayout mboundView0;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.line_mid, 8);
        sViewsWithIds.put(android.R.id.progress, 9);
        sViewsWithIds.put(android.R.id.list, 10);
        sViewsWithIds.put(android.R.id.empty, 11);
        sViewsWithIds.put(R.id.empty_img, 12);
        sViewsWithIds.put(R.id.empty_content, 13);
    }

    public ItemSdkWscFragmentGroupListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree into a 14-entry array: indexes 0 to 7 come from the
        // layout's binding tags, and 8 to 13 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private ItemSdkWscFragmentGroupListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the number of observable slots the base class tracks, one per view model
        // observable registered in executeBindings; each array index must match the view type cast
        // here, or the constructor throws ClassCastException.
        super(bindingComponent, root, 7
                , (LinearLayout) bindings[11]
                , (TextView) bindings[13]
                , (ImageView) bindings[12]
                , (FrameLayout) bindings[7]
                , (FrameLayout) bindings[6]
                , (AppCompatTextView) bindings[5]
                , (RelativeLayout) bindings[4]
                , (AppCompatTextView) bindings[3]
                , (RelativeLayout) bindings[2]
                , (View) bindings[8]
                , (TitanRecyclerView) bindings[10]
                , (SwipeRefreshLayout) bindings[9]
        );
        // Clears the binding tags that mapBindings relied on, so these views can carry ordinary
        // tags; views found only by id, such as the list and progress views, have none to clear.
        this.listFrame.setTag(null);
        this.editingFrame.setTag(null);
        this.groupNameView.setTag(null);
        this.groupLayout.setTag(null);
        this.storeNameView.setTag(null);
        this.storeLayout.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        // setRootTag links the root view to this binding, and invalidateAll then schedules the
        // first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned, not ORed: 0x100 alone is enough because every branch mask in
            // executeBindings includes it, so all seven outputs are recomputed.
            mDirtyFlags = 0x100L;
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
        // Only BR.vm is accepted; any other id returns false and changes nothing, and a variable
        // of another type throws ClassCastException.
        if (BR.vm == variableId) {
            setVm((OnlineGoodsGroupListVM) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setVm(@Nullable OnlineGoodsGroupListVM Vm) {
        this.vm = Vm;
        synchronized (this) {
            // Bit 0x80 is part of every branch mask, so a new view model, or null, makes
            // executeBindings re-read and re-register all seven observables.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 sourceStatus, 1
        // isGroupingEnabled, 2 hasStore, 3 isEditing, 4 isAllGroups, 5 isStoreHidden, 6
        // offlineStore, and each handler below sets bit 0x1, 0x2, 0x4, 0x8, 0x10, 0x20 or 0x40 in
        // that order.
        switch (localFieldId) {
            case 0:
                return onStatusChanged((ObservableField<ItemSourceStatus>) object, fieldId);
            case 1:
                return onCheckedChanged((ObservableBoolean) object, fieldId);
            case 2:
                return onFirstFlagChanged((ObservableBoolean) object, fieldId);
            case 3:
                return onThirdFlagChanged((ObservableBoolean) object, fieldId);
            case 4:
                return onFourthFlagChanged((ObservableBoolean) object, fieldId);
            case 5:
                return onSecondFlagChanged((ObservableBoolean) object, fieldId);
            case 6:
                return onStoreChanged((ObservableField<OfflineStoreDTO>) object, fieldId);
        }
        // A false result tells the base class that nothing changed, so no rebind is requested.
        return false;
    }
    /**
     * Handles slot 0, sourceStatus; bit 0x1 recomputes only the group name text.
     */
    private boolean onStatusChanged(ObservableField<ItemSourceStatus> Status, int fieldId) {
        // Only BR._all, the id an ObservableField or ObservableBoolean reports when its value is
        // set, marks the slot dirty; any other field id returns false.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles slot 4, isAllGroups; bit 0x10 triggers only the list frame height update.
     */
    private boolean onFourthFlagChanged(ObservableBoolean FourthFlag, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles slot 1, isGroupingEnabled; bit 0x2 drives the visibility of the inner
     * ConstraintLayout.
     */
    private boolean onCheckedChanged(ObservableBoolean Checked, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles slot 2, hasStore; bit 0x4 drives storeLayout visibility.
     */
    private boolean onFirstFlagChanged(ObservableBoolean FirstFlag, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles slot 5, isStoreHidden; bit 0x20 drives groupLayout visibility.
     */
    private boolean onSecondFlagChanged(ObservableBoolean SecondFlag, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles slot 6, offlineStore; bit 0x40 recomputes the store name text.
     */
    private boolean onStoreChanged(ObservableField<OfflineStoreDTO> Store, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles slot 3, isEditing; bit 0x8 drives editingFrame visibility.
     */
    private boolean onThirdFlagChanged(ObservableBoolean ThirdFlag, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the bits and clears them under the lock, so bits set by a change arriving during
        // this pass stay in mDirtyFlags for the next pass instead of being wiped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so the whole pass uses one view model. A null vm leaves every
        // observable null, which unregisters all slots and binds defaults: false flags give GONE,
        // and missing names give the fallback strings.
        OnlineGoodsGroupListVM vm = this.vm;
        float heightDimenRes = 0f;
        boolean vmIsGroupingEnabledGet = false;
        boolean vmIsStoreHiddenGet = false;
        boolean vmHasStoreGet = false;
        boolean vmIsEditingGet = false;
        boolean vmIsAllGroupsGet = false;
        String vmSourceStatusGetValueName = null;
        boolean vmSourceStatusGetValueNameIsNull = false;
        String groupNameText = null;
        String vmOfflineStoreGetKdtName = null;
        boolean vmOfflineStoreGetKdtNameIsNull = false;
        String storeNameText = null;
        int vmIsGroupingEnabledGetViewVISIBLEViewGONE = 0;
        int vmHasStoreGetViewVISIBLEViewGONE = 0;
        int vmIsEditingGetViewVISIBLEViewGONE = 0;
        int vmIsStoreHiddenGetViewVISIBLEViewGONE = 0;
        ObservableField<ItemSourceStatus> vmSourceStatus = null;
        ItemSourceStatus vmSourceStatusGetValue = null;
        ObservableBoolean vmIsGroupingEnabled = null;
        ObservableBoolean vmHasStore = null;
        ObservableBoolean vmIsEditing = null;
        ObservableBoolean vmIsAllGroups = null;
        ObservableBoolean vmIsStoreHidden = null;
        ObservableField<OfflineStoreDTO> vmOfflineStore = null;
        OfflineStoreDTO vmOfflineStoreGet = null;

        // 0x1ff covers all nine request bits. Each inner mask is 0x180 (new vm or full rebind)
        // plus one observable bit, e.g. 0x181 for sourceStatus, so one observable change
        // recomputes only its own value.
        if ((dirtyFlags & 0x1ffL) != 0) {
            if ((dirtyFlags & 0x181L) != 0) {
                if (vm != null) {
                    vmSourceStatus = vm.sourceStatus;
                }
                // Re-registering on each pass moves the slot 0 listener onto the current view
                // model's observable and drops the old one; a null observable just unregisters the
                // slot.
                updateRegistration(0, vmSourceStatus);

                if (vmSourceStatus != null) {
                    vmSourceStatusGetValue = vmSourceStatus.get();
                }

                if (vmSourceStatusGetValue != null) {
                    vmSourceStatusGetValueName = vmSourceStatusGetValue.getName();
                }

                // Example: a status whose getName() returns null, or no status at all, gives the
                // all-groups string; any non-null name is shown unchanged.
                vmSourceStatusGetValueNameIsNull = vmSourceStatusGetValueName == null;
                if (vmSourceStatusGetValueNameIsNull) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }

                // a missing source status name shows the "all groups" text
                groupNameText = vmSourceStatusGetValueNameIsNull ? groupNameView.getResources().getString(R.string.item_sdk_goods_all_group) : vmSourceStatusGetValueName;
            }
            if ((dirtyFlags & 0x182L) != 0) {
                if (vm != null) {
                    vmIsGroupingEnabled = vm.isGroupingEnabled;
                }
                updateRegistration(1, vmIsGroupingEnabled);

                if (vmIsGroupingEnabled != null) {
                    vmIsGroupingEnabledGet = vmIsGroupingEnabled.get();
                }
                if (vmIsGroupingEnabledGet) {
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }

                vmIsGroupingEnabledGetViewVISIBLEViewGONE = vmIsGroupingEnabledGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x184L) != 0) {
                if (vm != null) {
                    vmHasStore = vm.hasStore;
                }
                updateRegistration(2, vmHasStore);

                if (vmHasStore != null) {
                    vmHasStoreGet = vmHasStore.get();
                }
                if (vmHasStoreGet) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }

                vmHasStoreGetViewVISIBLEViewGONE = vmHasStoreGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x188L) != 0) {
                if (vm != null) {
                    vmIsEditing = vm.isEditing;
                }
                updateRegistration(3, vmIsEditing);

                if (vmIsEditing != null) {
                    vmIsEditingGet = vmIsEditing.get();
                }
                if (vmIsEditingGet) {
                    dirtyFlags |= 0x400000L;
                } else {
                    dirtyFlags |= 0x200000L;
                }

                vmIsEditingGetViewVISIBLEViewGONE = vmIsEditingGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x190L) != 0) {
                if (vm != null) {
                    vmIsAllGroups = vm.isAllGroups;
                }
                updateRegistration(4, vmIsAllGroups);

                if (vmIsAllGroups != null) {
                    vmIsAllGroupsGet = vmIsAllGroups.get();
                }
                if (vmIsAllGroupsGet) {
                    dirtyFlags |= 0x100000L;
                } else {
                    dirtyFlags |= 0x80000L;
                }

                // Example: isAllGroups true gives the dp_121 dimension, while false or a missing
                // observable gives dp_242, both read in pixels from listFrame's resources.
                heightDimenRes = vmIsAllGroupsGet ? listFrame.getResources().getDimension(R.dimen.dp_121) : listFrame.getResources().getDimension(R.dimen.dp_242);
            }
            if ((dirtyFlags & 0x1a0L) != 0) {
                if (vm != null) {
                    vmIsStoreHidden = vm.isStoreHidden;
                }
                updateRegistration(5, vmIsStoreHidden);

                if (vmIsStoreHidden != null) {
                    vmIsStoreHiddenGet = vmIsStoreHidden.get();
                }
                if (vmIsStoreHiddenGet) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }

                vmIsStoreHiddenGetViewVISIBLEViewGONE = vmIsStoreHiddenGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x1c0L) != 0) {
                if (vm != null) {
                    vmOfflineStore = vm.offlineStore;
                }
                updateRegistration(6, vmOfflineStore);

                if (vmOfflineStore != null) {
                    vmOfflineStoreGet = vmOfflineStore.get();
                }

                if (vmOfflineStoreGet != null) {
                    vmOfflineStoreGetKdtName = vmOfflineStoreGet.getKdtName();
                }

                // Example: no offline store, or a store whose getKdtName() is null, gives the
                // all-stores string; otherwise the name is shown.
                vmOfflineStoreGetKdtNameIsNull = vmOfflineStoreGetKdtName == null;
                if (vmOfflineStoreGetKdtNameIsNull) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }

                // a missing store name shows the "all stores" text
                storeNameText = vmOfflineStoreGetKdtNameIsNull ? storeNameView.getResources().getString(R.string.item_sdk_goods_all_store) : vmOfflineStoreGetKdtName;
            }
        }
        // Each setter runs only when its mask is hit, so views untouched by this pass keep their
        // state; the height is applied through ItemListVMKt.setHeight with the pixel value
        // computed above.
        if ((dirtyFlags & 0x190L) != 0) {
            ItemListVMKt.setHeight(this.listFrame, heightDimenRes);
        }
        if ((dirtyFlags & 0x188L) != 0) {
            this.editingFrame.setVisibility(vmIsEditingGetViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            // TextViewBindingAdapter.setText returns early when the new text equals the current
            // one, so unchanged names cause no extra layout.
            TextViewBindingAdapter.setText(this.groupNameView, groupNameText);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {
            this.groupLayout.setVisibility(vmIsStoreHiddenGetViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {
            TextViewBindingAdapter.setText(this.storeNameView, storeNameText);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            this.storeLayout.setVisibility(vmHasStoreGetViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x182L) != 0) {
            // mboundView1, the inner ConstraintLayout, follows isGroupingEnabled.
            this.mboundView1.setVisibility(vmIsGroupingEnabledGetViewVISIBLEViewGONE);
        }
    }
}
