/*
 * Keeps a screen's filter bar, action buttons, navigation title and notice bar in step with an
 * ItemListVM through Android data binding. Each observable read from the view model is registered
 * under a local id from 0 to 21. When one fires, onFieldChange routes the id to a handler that
 * sets the matching bit in mDirtyFlags; setViewModel sets bit 0x400000 and invalidateAll sets bit
 * 0x800000. executeBindings then takes and clears those bits under the lock, recomputes only the
 * values whose masks meet them, re-registers each observable it reads, and pushes the results into
 * the views. Reads tolerate a null view model or observable by falling back to false or null, with
 * string resources or the view model's group title standing in for missing names.
 */
package com.youzan.mobile.biz.databinding;

import android.content.res.ColorStateList;
import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.youzan.mobile.biz.BR;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.vm.ItemListVM;
import com.youzan.mobile.biz.common.vm.ItemListVMKt;
import com.youzan.mobile.biz.common.vo.ItemGroupListItemVO;
import com.youzan.mobile.biz.common.vo.ItemSaleStatus;
import com.youzan.mobile.biz.common.vo.ItemSourceStatus;

public class ItemSdkFragmentItemlistBindingImpl extends ItemSdkFragmentItemlistBinding {

    /**
     * Null because the layout pulls in no included layouts, so mapBindings has nothing extra to
     * resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that carry an id but no binding expression. mapBindings places each at the slot
        // given here (23 to 26) in the bindings array, so the constructor can hand them to the
        // superclass by index.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.line_1, 23);
        sViewsWithIds.put(R.id.goods_group_wrapper, 24);
        sViewsWithIds.put(R.id.goods_list_content, 25);
        sViewsWithIds.put(R.id.goods_all_select, 26);
    }
    /**
     * One bit per reason to rebind: bits 0x1 to 0x200000 match local field ids 0 to 21, 0x400000
     * marks a new view model and 0x800000 a full invalidation. It starts with all bits set, but
     * the constructor's invalidateAll replaces that with 0x800000 before any bind runs.
     */
    private long mDirtyFlags = -1L;
    /**
     * Only ever cleared, and tested in hasPendingBindings; no handler here sets any bit in it.
     */
    private long mDirtyFlagsExt = -1L;
    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final FrameLayout headerFrame;
    @NonNull
    private final LinearLayout selectionContainer;

    /**
     * Public entry point: mapBindings walks the inflated tree under root and fills a 28-slot
     * array, indexed by each view's binding tag or by sViewsWithIds, which the private constructor
     * then unpacks.
     */
    public ItemSdkFragmentItemlistBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    /**
     * The value 22 passed to super is the count of observable fields this binding tracks, matching
     * local ids 0 to 21 used by updateRegistration and onFieldChange.
     */
    private ItemSdkFragmentItemlistBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 22
            , (android.widget.TextView) bindings[15]
            , (android.widget.CheckBox) bindings[26]
            , (android.support.v7.widget.AppCompatTextView) bindings[20]
            , (android.support.v7.widget.AppCompatTextView) bindings[8]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.FrameLayout) bindings[22]
            , (android.widget.FrameLayout) bindings[21]
            , (android.widget.FrameLayout) bindings[25]
            , (android.support.v7.widget.AppCompatTextView) bindings[17]
            , (android.support.constraint.ConstraintLayout) bindings[16]
            , (android.support.v7.widget.AppCompatTextView) bindings[18]
            , (android.support.v7.widget.AppCompatTextView) bindings[19]
            , (android.widget.TextView) bindings[14]
            , (android.support.v7.widget.AppCompatTextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.support.v7.widget.AppCompatTextView) bindings[11]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.support.v7.widget.AppCompatTextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.view.View) bindings[23]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[9]
            , (com.youzan.wantui.widget.YZNavigationBar) bindings[1]
            , (com.youzan.wantui.widget.NoticeBar) bindings[2]
            , (android.support.v7.widget.AppCompatTextView) bindings[27]
            );
        // Each bound view's lookup tag is reset to null once its reference is held, so later
        // mapBindings passes do not mistake it for an unbound slot.
        this.goodsModifyGroup.setTag(null);
        this.goodsPublish.setTag(null);
        this.goodsGroup.setTag(null);
        this.goodsGroupsContainer.setTag(null);
        this.goodsOnShelf.setTag(null);
        this.goFenxiaoMarket.setTag(null);
        this.loadingLayout.setTag(null);
        this.goodsDelete.setTag(null);
        this.goodsOffShelf.setTag(null);
        this.subtitleText.setTag(null);
        this.goodsQueryType.setTag(null);
        this.editSaleStatusLayout.setTag(null);
        this.goodsSource.setTag(null);
        this.sourceStatusLayout.setTag(null);
        this.goodsStatus.setTag(null);
        this.saleStatusLayout.setTag(null);
        this.middleDivider.setTag(null);
        this.bottomDivider.setTag(null);
        // These three views get private fields of this class, taken from slots 0, 12 and 13, and
        // have their tags cleared like the rest.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.headerFrame = (android.widget.FrameLayout) bindings[12];
        this.headerFrame.setTag(null);
        this.selectionContainer = (android.widget.LinearLayout) bindings[13];
        this.selectionContainer.setTag(null);
        this.navBar.setTag(null);
        this.noticeBar.setTag(null);
        // setRootTag links the root view to this binding, and invalidateAll then schedules a first
        // pass that writes every bound view, so nothing shows layout defaults after the first
        // frame.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Only bit 0x800000 is needed, because every recompute and apply block in executeBindings
        // tests a mask that includes 0xc00000, so this one bit forces all of them to run.
        synchronized(this) {
                mDirtyFlags = 0x800000L;
                mDirtyFlagsExt = 0x0L;
        }
        // Schedules executeBindings rather than running it now; several invalidations before the
        // next frame merge into a single pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while either flag word holds any bit, that is, while a rebind has been requested
        // but executeBindings has not yet cleared the flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return mDirtyFlagsExt != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((ItemListVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ItemListVM Vm) {
        this.viewModel = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x400000L;
        }
        // Tells anyone observing this binding that its viewModel property changed, then asks for a
        // rebind.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCanBatchOperate((android.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeSourceStatus((android.databinding.ObservableField<com.youzan.mobile.biz.common.vo.ItemSourceStatus>) object, fieldId);
            case 2 :
                return onChangeCanPublishStore((android.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeCanSyncItems((android.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeSaleStatus((android.databinding.ObservableField<com.youzan.mobile.biz.common.vo.ItemSaleStatus>) object, fieldId);
            case 5 :
                return onChangeCanManageItems((android.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeModuleEnabled((android.databinding.ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeCanCreateItem((android.databinding.ObservableBoolean) object, fieldId);
            case 8 :
                return onChangeBatchMode((android.databinding.ObservableBoolean) object, fieldId);
            case 9 :
                return onChangeHasVerifyPending((android.databinding.ObservableBoolean) object, fieldId);
            case 10 :
                return onChangeSelectedGroup((android.databinding.ObservableField<com.youzan.mobile.biz.common.vo.ItemGroupListItemVO>) object, fieldId);
            case 11 :
                return onChangeHasSelectedStore((android.databinding.ObservableBoolean) object, fieldId);
            case 12 :
                return onChangeEditSaleStatus((android.databinding.ObservableField<com.youzan.mobile.biz.common.vo.ItemSaleStatus>) object, fieldId);
            case 13 :
                return onChangeCanOnShelf((android.databinding.ObservableBoolean) object, fieldId);
            case 14 :
                return onChangeCanAdd((android.databinding.ObservableBoolean) object, fieldId);
            case 15 :
                return onChangeCanManageItemsAlt((android.databinding.ObservableBoolean) object, fieldId);
            case 16 :
                return onChangeLoading((android.databinding.ObservableBoolean) object, fieldId);
            case 17 :
                return onChangeStoreName((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 18 :
                return onChangeCanOffShelf((android.databinding.ObservableBoolean) object, fieldId);
            case 19 :
                return onChangeCanOnShelf2((android.databinding.ObservableBoolean) object, fieldId);
            case 20 :
                return onChangeShowFilter((android.databinding.ObservableBoolean) object, fieldId);
            case 21 :
                return onChangeVerifyNotice((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Reacts only to BR._all, the id an ObservableBoolean or ObservableField reports when its
     * whole value is set; any other property id is ignored and returns false. The bit it sets,
     * 0x1, is the one the canBatchOperate block tests.
     */
    private boolean onChangeCanBatchOperate(android.databinding.ObservableBoolean CanBatchOperate, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x2 so the next pass re-reads the source status and its display name.
     */
    private boolean onChangeSourceStatus(android.databinding.ObservableField<com.youzan.mobile.biz.common.vo.ItemSourceStatus> SourceStatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x4, which drives sourceStatusLayout and bottomDivider.
     */
    private boolean onChangeCanPublishStore(android.databinding.ObservableBoolean CanPublishStore, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x8, which drives editSaleStatusLayout and middleDivider.
     */
    private boolean onChangeCanSyncItems(android.databinding.ObservableBoolean CanSyncItems, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x10 so the sale status label on goodsStatus is recomputed.
     */
    private boolean onChangeSaleStatus(android.databinding.ObservableField<com.youzan.mobile.biz.common.vo.ItemSaleStatus> SaleStatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x20 for the observable registered under id 5, which controls goodsModifyGroup.
     */
    private boolean onChangeCanManageItems(android.databinding.ObservableBoolean CanManageItems, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x40, which makes the next pass reload all six colour and drawable resources for
     * the three filter texts.
     */
    private boolean onChangeModuleEnabled(android.databinding.ObservableBoolean ModuleEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x80; both subtitleText and selectionContainer depend on it.
     */
    private boolean onChangeCanCreateItem(android.databinding.ObservableBoolean CanCreateItem, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x100, which recomputes the height applied to goodsGroupsContainer.
     */
    private boolean onChangeBatchMode(android.databinding.ObservableBoolean BatchMode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x800; note the handlers are not in id order, and this is id 11.
     */
    private boolean onChangeHasSelectedStore(android.databinding.ObservableBoolean HasSelectedStore, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x1000 so goodsQueryType text is rebuilt.
     */
    private boolean onChangeEditSaleStatus(android.databinding.ObservableField<com.youzan.mobile.biz.common.vo.ItemSaleStatus> EditSaleStatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x2000 for goodsOnShelf.
     */
    private boolean onChangeCanOnShelf(android.databinding.ObservableBoolean CanOnShelf, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x4000, shared by goodsPublish and goFenxiaoMarket.
     */
    private boolean onChangeCanAdd(android.databinding.ObservableBoolean CanAdd, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x20000 so the navigation bar title is re-applied.
     */
    private boolean onChangeStoreName(android.databinding.ObservableField<java.lang.String> StoreName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x40000 for goodsOffShelf.
     */
    private boolean onChangeCanOffShelf(android.databinding.ObservableBoolean CanOffShelf, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x10000 for loadingLayout.
     */
    private boolean onChangeLoading(android.databinding.ObservableBoolean Loading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x80000 for id 19; executeBindings registers vm.getCanManageItems() under this id,
     * and the value drives goodsDelete.
     */
    private boolean onChangeCanOnShelf2(android.databinding.ObservableBoolean CanOnShelf2, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles id 15 and sets bit 0x8000. That bit is part of mask 0xc08080, so it reruns the
     * selection container calculation without touching subtitleText, whose mask 0xc00080 lacks it.
     */
    private boolean onChangeCanManageItemsAlt(android.databinding.ObservableBoolean CanManageItemsAlt, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x200 for the notice bar's visibility only; its text has a separate bit.
     */
    private boolean onChangeHasVerifyPending(android.databinding.ObservableBoolean HasVerifyPending, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x100000, which both moves goodsListContent and shows or hides goodsGroupWrapper.
     */
    private boolean onChangeShowFilter(android.databinding.ObservableBoolean ShowFilter, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x200000 so the notice bar text is re-applied.
     */
    private boolean onChangeVerifyNotice(android.databinding.ObservableField<java.lang.String> VerifyNotice, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x400 so the text on goodsGroup is rebuilt from the selected group.
     */
    private boolean onChangeSelectedGroup(android.databinding.ObservableField<com.youzan.mobile.biz.common.vo.ItemGroupListItemVO> SelectedGroup, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Takes a snapshot of the bits and clears both words under the lock, so a change that
        // arrives during this pass sets fresh bits and triggers another pass instead of being
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
            mDirtyFlagsExt = 0;
        }
        // The model is read once into a local so the whole pass works on one instance even if
        // setViewModel runs meanwhile; a null model makes every read below fall back to its
        // default.
        ItemListVM vm = this.viewModel;
        // These two start with values because the showFilter block has no else branch; they are
        // only applied under the same 0xd00000 mask that computes them.
        float middleContainerTopMargin = 0.0F;
        int filterPanelVisibility = View.GONE;
        int batchOperateVisibility;
        String sourceStatusName;
        boolean sourceStatusNameIsNull;
        int publishStoreVisibility;
        int syncItemsVisibility;
        String saleStatusName;
        boolean saleStatusNameIsNull;
        int manageItemsVisibility;
        ColorStateList stockTextColor;
        ColorStateList sourceStatusTextColor;
        ColorStateList saleStatusTextColor;
        Drawable stockTextDrawable;
        Drawable sourceStatusTextDrawable;
        Drawable saleStatusTextDrawable;
        boolean canCreateItem;
        int createItemVisibility;
        float leftContainerHeight;
        int verifyPendingVisibility;
        String selectedGroupTitle;
        boolean selectedGroupTitleIsNull;
        int selectedStoreVisibility;
        String editSaleStatusName;
        boolean editSaleStatusNameIsNull;
        int onShelfVisibility;
        int addVisibility;
        int loadingVisibility;
        String storeName;
        int offShelfVisibility;
        int onShelf2Visibility;
        String verifyNotice;

        // Bits above 0xffffff record which branch each expression took.
        if ((dirtyFlags & 0xffffffL) != 0) {
            // Each block runs when its own bit or either of 0xc00000 is set. It fetches the
            // observable, re-registers it under the same id so listeners follow the current
            // object, and reads it with false as the default. A false or missing value leaves
            // headerFrame VISIBLE; only true hides it.
            if ((dirtyFlags & 0xc00001L) != 0) {
                ObservableBoolean vmCanBatchOperate = null;
                if (vm != null) {
                    // read vm.canBatchOperate
                    vmCanBatchOperate = vm.getCanBatchOperate();
                }
                updateRegistration(0, vmCanBatchOperate);
                boolean canBatchOperate = false;
                if (vmCanBatchOperate != null) {
                    canBatchOperate = vmCanBatchOperate.get();
                }
                // These high bits are written to the local snapshot only; mDirtyFlags was already
                // cleared, so they last only for this pass.
                dirtyFlags |= canBatchOperate ? 576460752303423488L : 288230376151711744L;
                batchOperateVisibility = canBatchOperate ? View.GONE : View.VISIBLE;
            } else {
                batchOperateVisibility = 0;
            }

            // A null model, null observable or null status all end with a null name, which sets
            // sourceStatusNameIsNull; the text itself is chosen after this section.
            if ((dirtyFlags & 0xc00002L) != 0) {
                ObservableField<ItemSourceStatus> vmSourceStatus = null;
                if (vm != null) {
                    // read vm.sourceStatus
                    vmSourceStatus = vm.getSourceStatus();
                }
                updateRegistration(1, vmSourceStatus);
                ItemSourceStatus sourceStatus = null;
                if (vmSourceStatus != null) {
                    sourceStatus = vmSourceStatus.get();
                }
                sourceStatusName = null;
                if (sourceStatus != null) {
                    sourceStatusName = sourceStatus.getName();
                }
                sourceStatusNameIsNull = sourceStatusName == null;
                dirtyFlags |= sourceStatusNameIsNull ? 9007199254740992L : 4503599627370496L;
            } else {
                sourceStatusName = null;
                sourceStatusNameIsNull = false;
            }

            // Unlike headerFrame, true here means VISIBLE and false or missing means GONE.
            if ((dirtyFlags & 0xc00004L) != 0) {
                ObservableBoolean vmCanPublishStore = null;
                if (vm != null) {
                    // read vm.canPublishStore
                    vmCanPublishStore = vm.getCanPublishStore();
                }
                updateRegistration(2, vmCanPublishStore);
                boolean canPublishStore = vmCanPublishStore != null ? vmCanPublishStore.get() : false;
                publishStoreVisibility = canPublishStore ? View.VISIBLE : View.GONE;
            } else {
                publishStoreVisibility = 0;
            }

            // A missing or false value hides both the edit-sale-status row and its divider.
            if ((dirtyFlags & 0xc00008L) != 0) {
                ObservableBoolean vmCanSyncItems = null;
                if (vm != null) {
                    // read vm.canSyncItems
                    vmCanSyncItems = vm.getCanSyncItems();
                }
                updateRegistration(3, vmCanSyncItems);
                boolean canSyncItems = false;
                if (vmCanSyncItems != null) {
                    canSyncItems = vmCanSyncItems.get();
                }
                dirtyFlags |= canSyncItems ? 134217728L : 67108864L;
                syncItemsVisibility = canSyncItems ? View.VISIBLE : View.GONE;
            } else {
                syncItemsVisibility = 0;
            }

            // As with source status, a null name is only flagged here and swapped for a default
            // string later.
            if ((dirtyFlags & 0xc00010L) != 0) {
                ObservableField<ItemSaleStatus> vmSaleStatus = null;
                if (vm != null) {
                    // read vm.saleStatus
                    vmSaleStatus = vm.getSaleStatus();
                }
                updateRegistration(4, vmSaleStatus);
                ItemSaleStatus saleStatus = null;
                if (vmSaleStatus != null) {
                    saleStatus = vmSaleStatus.get();
                }
                saleStatusName = null;
                if (saleStatus != null) {
                    saleStatusName = saleStatus.getName();
                }
                saleStatusNameIsNull = saleStatusName == null;
                dirtyFlags |= saleStatusNameIsNull ? 8589934592L : 4294967296L;
            } else {
                saleStatusName = null;
                saleStatusNameIsNull = false;
            }

            // Registered under id 5; the same getter is also registered under ids 15 and 19
            // further on, each with its own bit.
            if ((dirtyFlags & 0xc00020L) != 0) {
                ObservableBoolean vmCanManageItems = null;
                if (vm != null) {
                    // read vm.canManageItems
                    vmCanManageItems = vm.getCanManageItems();
                }
                updateRegistration(5, vmCanManageItems);
                boolean canManageItems = vmCanManageItems != null ? vmCanManageItems.get() : false;
                manageItemsVisibility = canManageItems ? View.VISIBLE : View.GONE;
            } else {
                manageItemsVisibility = 0;
            }

            // One flag picks between two resource sets for all three filter texts, goodsGroup,
            // goodsSource and goodsStatus. Each resource is resolved against the view that will
            // show it, so the view's context supplies the theme.
            if ((dirtyFlags & 0xc00040L) != 0) {
                ObservableBoolean vmModuleEnabled = null;
                if (vm != null) {
                    // read vm.moduleEnabled
                    vmModuleEnabled = vm.getModuleEnabled();
                }
                updateRegistration(6, vmModuleEnabled);
                boolean moduleEnabled = false;
                if (vmModuleEnabled != null) {
                    moduleEnabled = vmModuleEnabled.get();
                }
                // Five high bits per outcome record the choice for the ternaries below; none of
                // them is tested later in this method.
                if (moduleEnabled) {
                    dirtyFlags |= 0x80000000000L | 0x2000000000000L | 0x8000000000000L | 0x80000000000000L | 2305843009213693952L;
                } else {
                    dirtyFlags |= 0x40000000000L | 0x1000000000000L | 0x4000000000000L | 0x40000000000000L | 1152921504606846976L;
                }
                sourceStatusTextColor = ViewDataBinding.getColorStateListFromResource(goodsSource,
                        moduleEnabled ? R.color.item_sdk_wsc_text_color_selector : R.color.item_sdk_retail_text_color_selector);
                stockTextColor = ViewDataBinding.getColorStateListFromResource(goodsGroup,
                        moduleEnabled ? R.color.item_sdk_wsc_text_color_selector : R.color.item_sdk_retail_text_color_selector);
                stockTextDrawable = ViewDataBinding.getDrawableFromResource(goodsGroup,
                        moduleEnabled ? R.drawable.item_sdk_wsc_selector_filter_indicator_2 : R.drawable.item_sdk_retail_selector_filter_indicator_item);
                saleStatusTextDrawable = ViewDataBinding.getDrawableFromResource(goodsStatus,
                        moduleEnabled ? R.drawable.item_sdk_wsc_selector_filter_indicator_2 : R.drawable.item_sdk_retail_selector_filter_indicator_item);
                saleStatusTextColor = ViewDataBinding.getColorStateListFromResource(goodsStatus,
                        moduleEnabled ? R.color.item_sdk_wsc_text_color_selector : R.color.item_sdk_retail_text_color_selector);
                sourceStatusTextDrawable = ViewDataBinding.getDrawableFromResource(goodsSource,
                        moduleEnabled ? R.drawable.item_sdk_wsc_selector_filter_indicator_2 : R.drawable.item_sdk_retail_selector_filter_indicator_item);
            } else {
                saleStatusTextColor = null;
                sourceStatusTextDrawable = null;
                sourceStatusTextColor = null;
                stockTextColor = null;
                stockTextDrawable = null;
                saleStatusTextDrawable = null;
            }

            // Runs for 0x80 or 0x8000 so the selection container sees a change in either input.
            // When canCreateItem is false it sets 0x1000000, and that bit alone decides whether
            // canManageItems is read under id 15 below.
            if ((dirtyFlags & 0xc08080L) != 0) {
                ObservableBoolean vmCanCreateItem = null;
                if (vm != null) {
                    // read vm.canCreateItem
                    vmCanCreateItem = vm.getCanCreateItem();
                }
                updateRegistration(7, vmCanCreateItem);
                canCreateItem = false;
                if (vmCanCreateItem != null) {
                    canCreateItem = vmCanCreateItem.get();
                }
                if (canCreateItem) {
                    dirtyFlags |= 0x2000000L;
                } else {
                    dirtyFlags |= 0x1000000L;
                }
                if ((dirtyFlags & 0xc00080L) != 0) {
                    dirtyFlags |= canCreateItem ? 35184372088832L : 17592186044416L;
                }
                // If only 0x8000 triggered this block, the 0xc00080 test fails and the value is
                // VISIBLE, but subtitleText is only written under 0xc00080, so that value is never
                // applied.
                createItemVisibility = ((dirtyFlags & 0xc00080L) != 0 && !canCreateItem) ? View.GONE : View.VISIBLE;
            } else {
                canCreateItem = false;
                createItemVisibility = 0;
            }

            // Example: batchMode true resolves R.dimen.dp_121 and false resolves R.dimen.dp_242,
            // returned in pixels by getDimension and later applied through ItemListVMKt.setHeight.
            if ((dirtyFlags & 0xc00100L) != 0) {
                ObservableBoolean vmBatchMode = null;
                if (vm != null) {
                    // read vm.batchMode
                    vmBatchMode = vm.getBatchMode();
                }
                updateRegistration(8, vmBatchMode);
                boolean batchMode = false;
                if (vmBatchMode != null) {
                    batchMode = vmBatchMode.get();
                }
                dirtyFlags |= batchMode ? 2147483648L : 1073741824L;
                leftContainerHeight = goodsGroupsContainer.getResources().getDimension(batchMode ? R.dimen.dp_121 : R.dimen.dp_242);
            } else {
                leftContainerHeight = 0.0F;
            }

            if ((dirtyFlags & 0xc00200L) != 0) {
                ObservableBoolean vmHasVerifyPending = null;
                if (vm != null) {
                    // read vm.hasVerifyPending
                    vmHasVerifyPending = vm.getHasVerifyPending();
                }
                updateRegistration(9, vmHasVerifyPending);
                boolean hasVerifyPending = vmHasVerifyPending != null ? vmHasVerifyPending.get() : false;
                verifyPendingVisibility = hasVerifyPending ? View.VISIBLE : View.GONE;
            } else {
                verifyPendingVisibility = 0;
            }

            // A missing group or a group with a null title sets 0x8000000000, which is what later
            // allows vm.getGroupTitle() to be read as a fallback.
            if ((dirtyFlags & 0xc00400L) != 0) {
                ObservableField<ItemGroupListItemVO> vmSelectedGroup = null;
                if (vm != null) {
                    // read vm.selectedGroup
                    vmSelectedGroup = vm.getSelectedGroup();
                }
                updateRegistration(10, vmSelectedGroup);
                ItemGroupListItemVO selectedGroup = null;
                if (vmSelectedGroup != null) {
                    selectedGroup = vmSelectedGroup.get();
                }
                selectedGroupTitle = null;
                if (selectedGroup != null) {
                    selectedGroupTitle = selectedGroup.getTitle();
                }
                selectedGroupTitleIsNull = selectedGroupTitle == null;
                if (selectedGroupTitleIsNull) {
                    dirtyFlags |= 0x8000000000L;
                } else {
                    dirtyFlags |= 0x4000000000L;
                }
            } else {
                selectedGroupTitle = null;
                selectedGroupTitleIsNull = false;
            }

            // A missing or false value hides saleStatusLayout.
            if ((dirtyFlags & 0xc00800L) != 0) {
                ObservableBoolean vmHasSelectedStore = null;
                if (vm != null) {
                    // read vm.hasSelectedStore
                    vmHasSelectedStore = vm.getHasSelectedStore();
                }
                updateRegistration(11, vmHasSelectedStore);
                boolean hasSelectedStore = vmHasSelectedStore != null ? vmHasSelectedStore.get() : false;
                selectedStoreVisibility = hasSelectedStore ? View.VISIBLE : View.GONE;
            } else {
                selectedStoreVisibility = 0;
            }

            // A null name here is later replaced with R.string.item_sdk_goods_all before it
            // reaches goodsQueryType.
            if ((dirtyFlags & 0xc01000L) != 0) {
                ObservableField<ItemSaleStatus> vmEditSaleStatus = null;
                if (vm != null) {
                    // read vm.editSaleStatus
                    vmEditSaleStatus = vm.getEditSaleStatus();
                }
                updateRegistration(12, vmEditSaleStatus);
                ItemSaleStatus editSaleStatus = null;
                if (vmEditSaleStatus != null) {
                    editSaleStatus = vmEditSaleStatus.get();
                }
                editSaleStatusName = null;
                if (editSaleStatus != null) {
                    editSaleStatusName = editSaleStatus.getName();
                }
                editSaleStatusNameIsNull = editSaleStatusName == null;
                dirtyFlags |= editSaleStatusNameIsNull ? 536870912L : 268435456L;
            } else {
                editSaleStatusName = null;
                editSaleStatusNameIsNull = false;
            }

            // A missing or false value hides goodsOnShelf.
            if ((dirtyFlags & 0xc02000L) != 0) {
                ObservableBoolean vmCanOnShelf = null;
                if (vm != null) {
                    // read vm.canOnShelf
                    vmCanOnShelf = vm.getCanOnShelf();
                }
                updateRegistration(13, vmCanOnShelf);
                boolean canOnShelf = false;
                if (vmCanOnShelf != null) {
                    canOnShelf = vmCanOnShelf.get();
                }
                dirtyFlags |= canOnShelf ? 137438953472L : 68719476736L;
                onShelfVisibility = canOnShelf ? View.VISIBLE : View.GONE;
            } else {
                onShelfVisibility = 0;
            }

            // One value drives both goodsPublish and goFenxiaoMarket.
            if ((dirtyFlags & 0xc04000L) != 0) {
                ObservableBoolean vmCanAdd = null;
                if (vm != null) {
                    // read vm.canAdd
                    vmCanAdd = vm.getCanAdd();
                }
                updateRegistration(14, vmCanAdd);
                boolean canAdd = false;
                if (vmCanAdd != null) {
                    canAdd = vmCanAdd.get();
                }
                dirtyFlags |= canAdd ? Long.MIN_VALUE : 4611686018427387904L;
                addVisibility = canAdd ? View.VISIBLE : View.GONE;
            } else {
                addVisibility = 0;
            }

            // A missing or false value hides loadingLayout.
            if ((dirtyFlags & 0xc10000L) != 0) {
                ObservableBoolean vmLoading = null;
                if (vm != null) {
                    // read vm.loading
                    vmLoading = vm.getLoading();
                }
                updateRegistration(16, vmLoading);
                boolean loading = false;
                if (vmLoading != null) {
                    loading = vmLoading.get();
                }
                dirtyFlags |= loading ? 144115188075855872L : 72057594037927936L;
                loadingVisibility = loading ? View.VISIBLE : View.GONE;
            } else {
                loadingVisibility = 0;
            }

            // The name may stay null; it is handed to ItemListVMKt.setNavigationTitle as is, with
            // no default substituted here.
            if ((dirtyFlags & 0xc20000L) != 0) {
                ObservableField<String> vmStoreName = null;
                if (vm != null) {
                    // read vm.storeName
                    vmStoreName = vm.getStoreName();
                }
                updateRegistration(17, vmStoreName);
                storeName = null;
                if (vmStoreName != null) {
                    storeName = vmStoreName.get();
                }
            } else {
                storeName = null;
            }

            // A missing or false value hides goodsOffShelf.
            if ((dirtyFlags & 0xc40000L) != 0) {
                ObservableBoolean vmCanOffShelf = null;
                if (vm != null) {
                    // read vm.canOffShelf
                    vmCanOffShelf = vm.getCanOffShelf();
                }
                updateRegistration(18, vmCanOffShelf);
                boolean canOffShelf = false;
                if (vmCanOffShelf != null) {
                    canOffShelf = vmCanOffShelf.get();
                }
                dirtyFlags |= canOffShelf ? 140737488355328L : 70368744177664L;
                offShelfVisibility = canOffShelf ? View.VISIBLE : View.GONE;
            } else {
                offShelfVisibility = 0;
            }

            // The value comes from vm.getCanManageItems(), registered under id 19, so goodsDelete
            // follows the same observable as goodsModifyGroup but is refreshed through its own
            // bit.
            if ((dirtyFlags & 0xc80000L) != 0) {
                ObservableBoolean vmCanOnShelf2 = null;
                if (vm != null) {
                    // read vm.canOnShelf2
                    vmCanOnShelf2 = vm.getCanManageItems();
                }
                updateRegistration(19, vmCanOnShelf2);
                boolean canOnShelf2 = false;
                if (vmCanOnShelf2 != null) {
                    canOnShelf2 = vmCanOnShelf2.get();
                }
                dirtyFlags |= canOnShelf2 ? 2199023255552L : 1099511627776L;
                onShelf2Visibility = canOnShelf2 ? View.VISIBLE : View.GONE;
            } else {
                onShelf2Visibility = 0;
            }

            // Example: showFilter true gives R.dimen.dp_0 as the top margin and VISIBLE; false
            // gives R.dimen.dp_44 and GONE.
            if ((dirtyFlags & 0xd00000L) != 0) {
                ObservableBoolean vmShowFilter = null;
                if (vm != null) {
                    // read vm.showFilter
                    vmShowFilter = vm.getShowFilter();
                }
                updateRegistration(20, vmShowFilter);
                boolean showFilter = false;
                if (vmShowFilter != null) {
                    showFilter = vmShowFilter.get();
                }
                dirtyFlags |= showFilter ? 34359738368L : 17179869184L;
                middleContainerTopMargin = goodsListContent.getResources().getDimension(showFilter ? R.dimen.dp_0 : R.dimen.dp_44);
                filterPanelVisibility = showFilter ? View.VISIBLE : View.GONE;
            }

            // The text may stay null; it goes straight to ItemListVMKt.setNoticeText, independent
            // of the notice bar's visibility bit.
            if ((dirtyFlags & 0xe00000L) != 0) {
                ObservableField<String> vmVerifyNotice = null;
                if (vm != null) {
                    // read vm.verifyNotice
                    vmVerifyNotice = vm.getVerifyNotice();
                }
                updateRegistration(21, vmVerifyNotice);
                verifyNotice = null;
                if (vmVerifyNotice != null) {
                    verifyNotice = vmVerifyNotice.get();
                }
            } else {
                verifyNotice = null;
            }
        } else {
            // Reached only when no low bit is set; every value falls to null, 0 or false, and
            // since every apply mask below then fails, no view is written.
            saleStatusTextColor = null;
            sourceStatusTextDrawable = null;
            saleStatusTextDrawable = null;
            sourceStatusTextColor = null;
            stockTextColor = null;
            stockTextDrawable = null;
            saleStatusName = null;
            sourceStatusName = null;
            selectedGroupTitle = null;
            editSaleStatusName = null;
            storeName = null;
            verifyNotice = null;
            addVisibility = 0;
            middleContainerTopMargin = 0.0F;
            onShelfVisibility = 0;
            manageItemsVisibility = 0;
            saleStatusNameIsNull = false;
            leftContainerHeight = 0.0F;
            sourceStatusNameIsNull = false;
            canCreateItem = false;
            selectedGroupTitleIsNull = false;
            editSaleStatusNameIsNull = false;
            loadingVisibility = 0;
            onShelf2Visibility = 0;
            offShelfVisibility = 0;
            createItemVisibility = 0;
            syncItemsVisibility = 0;
            publishStoreVisibility = 0;
            verifyPendingVisibility = 0;
            selectedStoreVisibility = 0;
            batchOperateVisibility = 0;
        }

        // Example: an edit sale status whose name is null shows R.string.item_sdk_goods_all; a
        // non-null name is shown unchanged. Outside this mask the value is unused.
        if ((dirtyFlags & 0xc01000L) != 0) {
            if (editSaleStatusNameIsNull) {
                editSaleStatusName = goodsQueryType.getResources().getString(R.string.item_sdk_goods_all);
            }
        } else {
            editSaleStatusName = null;
        }
        // Stays null unless bit 0x10 or 0xc00000 is set, matching the only place it is applied.
        String saleStatusLabel = null;
        if ((dirtyFlags & 0xc00010L) != 0) {
            saleStatusLabel = saleStatusNameIsNull
                ? goodsStatus.getResources().getString(R.string.item_sdk_retail_goods_on_sale)
                : saleStatusName;
        }
        // A null source name becomes R.string.item_sdk_goods_all_source.
        if ((dirtyFlags & 0xc00002L) != 0) {
            if (sourceStatusNameIsNull) {
                sourceStatusName = goodsSource.getResources().getString(R.string.item_sdk_goods_all_source);
            }
        } else {
            sourceStatusName = null;
        }
        // fallback title, only read when the selected group has none
        String groupTitle = null;
        // Uses only the title-was-null bit set earlier in this pass. The fallback is a plain read,
        // not a registered observable, so a change in it alone schedules no rebind.
        if ((dirtyFlags & 0x8000000000L) != 0 && vm != null) {
            groupTitle = vm.getGroupTitle();
        }
        // canManageItems is only read here when canCreateItem is false
        boolean canManageItemsForSelection = false;
        // Registered under id 15 only on passes where canCreateItem was read as false; when it is
        // true the container is visible anyway and this read is skipped.
        if ((dirtyFlags & 0x1000000L) != 0) {
            ObservableBoolean vmCanManageItems = null;
            if (vm != null) {
                vmCanManageItems = vm.getCanManageItems();
            }
            updateRegistration(15, vmCanManageItems);
            if (vmCanManageItems != null) {
                canManageItemsForSelection = vmCanManageItems.get();
            }
        }
        // 0 is View.VISIBLE, but the value is only applied under the same mask that recomputes it.
        int selectionContainerVisibility = 0;
        if ((dirtyFlags & 0xc08080L) != 0) {
            // Example: canCreateItem false and canManageItems true gives VISIBLE; both false gives
            // GONE.
            selectionContainerVisibility = (canCreateItem || canManageItemsForSelection) ? View.VISIBLE : View.GONE;
        }
        String stockTextValue = null;
        // Picks the selected group's own title when it has one, otherwise the fallback read above,
        // which is still null when the model is null.
        if ((dirtyFlags & 0xc00400L) != 0) {
            stockTextValue = selectedGroupTitleIsNull ? groupTitle : selectedGroupTitle;
        }

        // From here each view is written only when a bit it depends on is set, so a change in one
        // observable touches only the views bound to it.
        if ((dirtyFlags & 0xc00020L) != 0) {
            this.goodsModifyGroup.setVisibility(manageItemsVisibility);
        }
        if ((dirtyFlags & 0xc04000L) != 0) {
            this.goodsPublish.setVisibility(addVisibility);
            this.goFenxiaoMarket.setVisibility(addVisibility);
        }
        // Drawables go to the right-hand compound slot through TextViewBindingAdapter, and text
        // colours are set as ColorStateLists so state-dependent colours keep working.
        if ((dirtyFlags & 0xc00040L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setDrawableRight(this.goodsGroup, stockTextDrawable);
            this.goodsGroup.setTextColor(stockTextColor);
            android.databinding.adapters.TextViewBindingAdapter.setDrawableRight(this.goodsSource, sourceStatusTextDrawable);
            this.goodsSource.setTextColor(sourceStatusTextColor);
            android.databinding.adapters.TextViewBindingAdapter.setDrawableRight(this.goodsStatus, saleStatusTextDrawable);
            this.goodsStatus.setTextColor(saleStatusTextColor);
        }
        // TextViewBindingAdapter.setText is used rather than a plain setText so that unchanged
        // text is not set again.
        if ((dirtyFlags & 0xc00400L) != 0) {
            TextViewBindingAdapter.setText(this.goodsGroup, stockTextValue);
        }
        if ((dirtyFlags & 0xc00100L) != 0) {
            // The height is a pixel value from getDimension, so no density conversion is done at
            // this point.
            ItemListVMKt.setHeight(this.goodsGroupsContainer, leftContainerHeight);
        }
        // Margin and wrapper visibility come from one observable, so they are always updated
        // together.
        if ((dirtyFlags & 0xd00000L) != 0) {
            ItemListVMKt.setTopMargin(this.goodsListContent, middleContainerTopMargin);
            // the filter panel and its dim mask show while a filter is open
            this.goodsGroupWrapper.setVisibility(filterPanelVisibility);
        }
        // Applied only under bit 0x2000 or either of 0xc00000.
        if ((dirtyFlags & 0xc02000L) != 0) {
            this.goodsOnShelf.setVisibility(onShelfVisibility);
        }
        if ((dirtyFlags & 0xc10000L) != 0) {
            this.loadingLayout.setVisibility(loadingVisibility);
        }
        // Uses the id 19 value computed from vm.getCanManageItems().
        if ((dirtyFlags & 0xc80000L) != 0) {
            this.goodsDelete.setVisibility(onShelf2Visibility);
        }
        if ((dirtyFlags & 0xc40000L) != 0) {
            this.goodsOffShelf.setVisibility(offShelfVisibility);
        }
        // Only the 0xc00080 mask applies this, which excludes a change of the id 15 value alone.
        if ((dirtyFlags & 0xc00080L) != 0) {
            this.subtitleText.setVisibility(createItemVisibility);
        }
        // Receives either the status name or the default resource string chosen above.
        if ((dirtyFlags & 0xc01000L) != 0) {
            TextViewBindingAdapter.setText(this.goodsQueryType, editSaleStatusName);
        }
        // Row and divider share one value so the divider never shows without its row.
        if ((dirtyFlags & 0xc00008L) != 0) {
            this.editSaleStatusLayout.setVisibility(syncItemsVisibility);
            this.middleDivider.setVisibility(syncItemsVisibility);
        }
        if ((dirtyFlags & 0xc00002L) != 0) {
            TextViewBindingAdapter.setText(this.goodsSource, sourceStatusName);
        }
        // Row and divider again share one value, here taken from canPublishStore.
        if ((dirtyFlags & 0xc00004L) != 0) {
            this.sourceStatusLayout.setVisibility(publishStoreVisibility);
            this.bottomDivider.setVisibility(publishStoreVisibility);
        }
        if ((dirtyFlags & 0xc00010L) != 0) {
            TextViewBindingAdapter.setText(this.goodsStatus, saleStatusLabel);
        }
        // Driven by hasSelectedStore.
        if ((dirtyFlags & 0xc00800L) != 0) {
            this.saleStatusLayout.setVisibility(selectedStoreVisibility);
        }
        // The inverted value: hidden only when canBatchOperate is true.
        if ((dirtyFlags & 0xc00001L) != 0) {
            this.headerFrame.setVisibility(batchOperateVisibility);
        }
        // Combines canCreateItem and canManageItems as computed above.
        if ((dirtyFlags & 0xc08080L) != 0) {
            this.selectionContainer.setVisibility(selectionContainerVisibility);
        }
        // storeName may be null here; how a null title is shown is left to
        // ItemListVMKt.setNavigationTitle.
        if ((dirtyFlags & 0xc20000L) != 0) {
            ItemListVMKt.setNavigationTitle(this.navBar, storeName);
        }
        // Visibility and text of the notice bar have separate bits, so either can change without
        // re-applying the other.
        if ((dirtyFlags & 0xc00200L) != 0) {
            this.noticeBar.setVisibility(verifyPendingVisibility);
        }
        if ((dirtyFlags & 0xe00000L) != 0) {
            ItemListVMKt.setNoticeText(this.noticeBar, verifyNotice);
        }
    }

}
