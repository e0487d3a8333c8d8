/*
 * Keeps one goods-list layout in step with an OnlineGoodsViewModel. Eight observables on the view
 * model drive the visibility of several views and the text of the group, status and store labels:
 * showFilter, showSearch, saleStatus, store, empty, group, loading and showSaleStatus. Setting the
 * view model, or a change in any registered observable, sets a bit in mDirtyFlags and asks for a
 * rebind. executeBindings later takes and clears those bits under the lock, re-reads only the
 * observables whose bits are set, re-registers them under local field ids 0 to 7, and writes only
 * the views that depend on them. Missing values fall back to string resources or, for the group
 * label, to the view model's own title.
 */
package com.youzan.mobile.biz.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.youzan.mobile.biz.BR;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.bo.OfflineStoreDTO;
import com.youzan.mobile.biz.retail.vm.OnlineGoodsViewModel;
import com.youzan.mobile.biz.retail.vo.OnlineGoodsGroupVO;
import com.youzan.mobile.biz.retail.vo.OnlineSaleStatus;

/**
 * Concrete binding that takes its views by index from the array built by mapBindings. Most views
 * go to the parent constructor; the root LinearLayout and five more views are kept here as private
 * fields.
 */
public class ItemSdkRetailGoodsOnlineCenterFragmentBindingImpl extends ItemSdkRetailGoodsOnlineCenterFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.line_1, 12);
        sViewsWithIds.put(R.id.goods_list_content, 13);
        sViewsWithIds.put(R.id.goods_all_select, 14);
        sViewsWithIds.put(R.id.goods_groups_container, 15);
    }
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView selectTip;
    @NonNull
    private final android.widget.TextView tagSale;
    @NonNull
    private final android.widget.TextView selectTitle;
    @NonNull
    private final android.widget.TextView tag;
    @NonNull
    private final android.view.View youzanGoodsUpdateEmptyView;

    public ItemSdkRetailGoodsOnlineCenterFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 22-slot array with views from the inflated tree and places the ids
        // listed in sViewsWithIds at slots 12 to 15. The count must cover every index the private
        // constructor reads, up to 21.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ItemSdkRetailGoodsOnlineCenterFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 passed to the parent is the number of observable slots that updateRegistration may
        // use, matching local field ids 0 to 7 in onFieldChange.
        super(bindingComponent, root, 8
            , (android.widget.CheckBox) bindings[14]
            , (android.support.v7.widget.AppCompatTextView) bindings[7]
            , (android.support.v7.widget.AppCompatTextView) bindings[2]
            , (android.widget.FrameLayout) bindings[15]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.FrameLayout) bindings[13]
            , (android.support.v7.widget.AppCompatTextView) bindings[10]
            , (android.support.constraint.ConstraintLayout) bindings[6]
            , (android.support.v7.widget.AppCompatTextView) bindings[8]
            , (android.support.v7.widget.AppCompatTextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.support.v7.widget.AppCompatTextView) bindings[4]
            , (android.support.v7.widget.AppCompatTextView) bindings[1]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[3]
            , (android.support.v7.widget.AppCompatTextView) bindings[16]
            );
        // Bound views carry a layout tag that is used only to find them during mapBindings; it is
        // cleared once each view has been taken from the array.
        this.countText.setTag(null);
        this.goodsGroup.setTag(null);
        this.line2.setTag(null);
        this.loadingLayout.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.selectTip = (android.widget.TextView) bindings[17];
        this.selectTip.setTag(null);
        this.selectTitle = (android.widget.TextView) bindings[18];
        this.selectTitle.setTag(null);
        this.tag = (android.widget.TextView) bindings[19];
        this.tag.setTag(null);
        this.tagSale = (android.widget.TextView) bindings[20];
        this.tagSale.setTag(null);
        this.goodsStatus.setTag(null);
        this.goodsStore.setTag(null);
        this.youzanGoodsUpdateEmptyView = (android.view.View) bindings[21];
        this.youzanGoodsUpdateEmptyView.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later;
        // invalidateAll then schedules the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces the flags with the full-invalidation bit 0x200 instead of OR-ing it in. Every
        // per-observable mask tested in executeBindings includes this bit, so the next pass
        // recomputes every value and writes every view.
        synchronized(this) {
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    /**
     * Reports pending work while any dirty bit is set. executeBindings clears all bits at its
     * start, so this turns false as soon as a pass begins.
     */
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
     * Accepts only BR.viewModel. For any other id it changes nothing and returns false, so the
     * caller knows the variable does not belong to this layout. A non-null value of another type
     * fails the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.youzan.mobile.biz.retail.vm.OnlineGoodsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x100, which is part of every per-observable mask, so the next pass re-reads all
     * eight observables from the new instance and moves the registrations to them. With null,
     * every getter is skipped and the views get defaults: all flags read as false, and null names
     * are replaced by resource strings.
     */
    @Override
    public void setViewModel(@Nullable com.youzan.mobile.biz.retail.vm.OnlineGoodsViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * Routes a change from the observable registered under localFieldId to the handler that sets
     * that slot's bit. The ids come from the updateRegistration calls in executeBindings: 0 is
     * showFilter, 1 showSearch, 2 saleStatus, 3 store, 4 empty, 5 group, 6 loading and 7
     * showSaleStatus. Returning true asks the framework to rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSwitchOn((android.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelSelectable((android.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelSaleStatus((android.databinding.ObservableField<com.youzan.mobile.biz.retail.vo.OnlineSaleStatus>) object, fieldId);
            case 3 :
                return onChangeViewModelStore((android.databinding.ObservableField<com.youzan.mobile.biz.retail.bo.OfflineStoreDTO>) object, fieldId);
            case 4 :
                return onChangeViewModelEmpty((android.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeViewModelGroup((android.databinding.ObservableField<com.youzan.mobile.biz.retail.vo.OnlineGoodsGroupVO>) object, fieldId);
            case 6 :
                return onChangeViewModelLoading((android.databinding.ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeViewModelShowSaleStatus((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-value notification marks the bit; BR._all is what ObservableBoolean and
     * ObservableField send on set. Any other field id returns false, so no rebind is requested.
     * Here slot 0 (showFilter) sets 0x1.
     */
    private boolean onChangeViewModelSwitchOn(android.databinding.ObservableBoolean ViewModelSwitchOn, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1, the showSearch observable, sets bit 0x2.
     */
    private boolean onChangeViewModelSelectable(android.databinding.ObservableBoolean ViewModelSelectable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2, the saleStatus field, sets bit 0x4.
     */
    private boolean onChangeViewModelSaleStatus(android.databinding.ObservableField<com.youzan.mobile.biz.retail.vo.OnlineSaleStatus> ViewModelSaleStatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3, the store field, sets bit 0x8.
     */
    private boolean onChangeViewModelStore(android.databinding.ObservableField<com.youzan.mobile.biz.retail.bo.OfflineStoreDTO> ViewModelStore, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4, the empty observable, sets bit 0x10.
     */
    private boolean onChangeViewModelEmpty(android.databinding.ObservableBoolean ViewModelEmpty, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5, the group field, sets bit 0x20.
     */
    private boolean onChangeViewModelGroup(android.databinding.ObservableField<com.youzan.mobile.biz.retail.vo.OnlineGoodsGroupVO> ViewModelGroup, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6, the loading observable, sets bit 0x40.
     */
    private boolean onChangeViewModelLoading(android.databinding.ObservableBoolean ViewModelLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7, the showSaleStatus observable, sets bit 0x80.
     */
    private boolean onChangeViewModelShowSaleStatus(android.databinding.ObservableBoolean ViewModelShowSaleStatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the bits and clears them under the lock. Changes that arrive during
        // the pass set fresh bits and cause another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OnlineGoodsViewModel viewModel = this.viewModel;
        int viewModelShowFilterViewVISIBLEViewGONE;
        int viewModelShowSearchViewVISIBLEViewGONE;
        String viewModelSaleStatusGetName;
        boolean viewModelSaleStatusGetNameNull;
        String viewModelStoreGetKdtName;
        boolean viewModelStoreGetKdtNameNull;
        int viewModelEmptyViewVISIBLEViewGONE;
        String viewModelGroupGetTitle;
        boolean viewModelGroupGetTitleNull;
        int viewModelLoadingViewGONEViewVISIBLE;
        int viewModelLoadingViewVISIBLEViewGONE;
        int viewModelShowSaleStatusViewGONEViewVISIBLE;
        int viewModelShowSaleStatusViewVISIBLEViewGONE;

        // 0x3ff covers the eight slot bits, the view-model bit and the invalidate bit. If none is
        // set, nothing is read and every local keeps a neutral default.
        if ((dirtyFlags & 0x3ffL) != 0) {
            // Mask 0x301 is slot 0 plus the view-model and invalidate bits. updateRegistration
            // moves the listener to the current showFilter observable, or drops it when the view
            // model is null, so later set() calls reach onFieldChange with id 0.
            if ((dirtyFlags & 0x301L) != 0) {
                // read viewModel.showFilter
                ObservableBoolean viewModelShowFilter = viewModel != null ? viewModel.getShowFilterObservable() : null;
                updateRegistration(0, viewModelShowFilter);
                boolean viewModelShowFilterGet = viewModelShowFilter != null ? viewModelShowFilter.get() : false;
                // The bits OR-ed in from here on record which side of each condition was taken. Of
                // these, only 0x2000000 is consulted later in this pass.
                if ((dirtyFlags & 0x301L) != 0) {
                    dirtyFlags |= viewModelShowFilterGet ? 0x20000L : 0x10000L;
                }
                // Example: showFilter true gives View.VISIBLE for the tag view; false, or a
                // missing observable, gives View.GONE.
                viewModelShowFilterViewVISIBLEViewGONE = viewModelShowFilterGet ? View.VISIBLE : View.GONE;
            } else {
                // Zero equals View.VISIBLE but is never written, because the matching view update
                // below is guarded by the same mask.
                viewModelShowFilterViewVISIBLEViewGONE = 0;
            }
            if ((dirtyFlags & 0x302L) != 0) {
                // read viewModel.showSearch
                ObservableBoolean viewModelShowSearch = viewModel != null ? viewModel.getShowSearchObservable() : null;
                updateRegistration(1, viewModelShowSearch);
                boolean viewModelShowSearchGet = viewModelShowSearch != null ? viewModelShowSearch.get() : false;
                if ((dirtyFlags & 0x302L) != 0) {
                    dirtyFlags |= viewModelShowSearchGet ? 0x200000L : 0x100000L;
                }
                viewModelShowSearchViewVISIBLEViewGONE = viewModelShowSearchGet ? View.VISIBLE : View.GONE;
            } else {
                viewModelShowSearchViewVISIBLEViewGONE = 0;
            }
            // Any null along the chain (view model, observable, value or name) ends in a null
            // name. That null is flagged so the on-sale resource string is shown instead.
            if ((dirtyFlags & 0x304L) != 0) {
                // read viewModel.saleStatus.get().name
                ObservableField<OnlineSaleStatus> viewModelSaleStatus = viewModel != null ? viewModel.getSaleStatusObservable() : null;
                updateRegistration(2, viewModelSaleStatus);
                OnlineSaleStatus viewModelSaleStatusGet = viewModelSaleStatus != null ? viewModelSaleStatus.get() : null;
                viewModelSaleStatusGetName = viewModelSaleStatusGet != null ? viewModelSaleStatusGet.getName() : null;
                viewModelSaleStatusGetNameNull = viewModelSaleStatusGetName == null;
                if ((dirtyFlags & 0x304L) != 0) {
                    dirtyFlags |= viewModelSaleStatusGetNameNull ? 0x20000000L : 0x10000000L;
                }
            } else {
                viewModelSaleStatusGetName = null;
                viewModelSaleStatusGetNameNull = false;
            }
            // Same null chain for the store: a missing view model, field, DTO or kdtName all leave
            // the name null and the flag true.
            if ((dirtyFlags & 0x308L) != 0) {
                // read viewModel.store.get().kdtName
                ObservableField<OfflineStoreDTO> viewModelStore = viewModel != null ? viewModel.getStoreObservable() : null;
                updateRegistration(3, viewModelStore);
                OfflineStoreDTO viewModelStoreGet = viewModelStore != null ? viewModelStore.get() : null;
                viewModelStoreGetKdtName = viewModelStoreGet != null ? viewModelStoreGet.getKdtName() : null;
                viewModelStoreGetKdtNameNull = viewModelStoreGetKdtName == null;
                if ((dirtyFlags & 0x308L) != 0) {
                    dirtyFlags |= viewModelStoreGetKdtNameNull ? 0x2000L : 0x1000L;
                }
            } else {
                viewModelStoreGetKdtName = null;
                viewModelStoreGetKdtNameNull = false;
            }
            if ((dirtyFlags & 0x310L) != 0) {
                // read viewModel.empty
                ObservableBoolean viewModelEmpty = viewModel != null ? viewModel.getEmptyObservable() : null;
                updateRegistration(4, viewModelEmpty);
                boolean viewModelEmptyGet = viewModelEmpty != null ? viewModelEmpty.get() : false;
                if ((dirtyFlags & 0x310L) != 0) {
                    dirtyFlags |= viewModelEmptyGet ? 0x800000L : 0x400000L;
                }
                viewModelEmptyViewVISIBLEViewGONE = viewModelEmptyGet ? View.VISIBLE : View.GONE;
            } else {
                viewModelEmptyViewVISIBLEViewGONE = 0;
            }
            // The group title is read straight from the title field of the current
            // OnlineGoodsGroupVO; a null title sets 0x2000000, which enables the fallback read
            // below.
            if ((dirtyFlags & 0x320L) != 0) {
                // read viewModel.group.get().title
                ObservableField<OnlineGoodsGroupVO> viewModelGroup = viewModel != null ? viewModel.getGroupObservable() : null;
                updateRegistration(5, viewModelGroup);
                OnlineGoodsGroupVO viewModelGroupGet = viewModelGroup != null ? viewModelGroup.get() : null;
                viewModelGroupGetTitle = viewModelGroupGet != null ? viewModelGroupGet.title : null;
                viewModelGroupGetTitleNull = viewModelGroupGetTitle == null;
                if ((dirtyFlags & 0x320L) != 0) {
                    if (viewModelGroupGetTitleNull) {
                        dirtyFlags |= 0x2000000L;
                    } else {
                        dirtyFlags |= 0x1000000L;
                    }
                }
            } else {
                viewModelGroupGetTitle = null;
                viewModelGroupGetTitleNull = false;
            }
            // loading yields two opposite visibilities: true shows selectTip and hides tagSale,
            // and false does the reverse.
            if ((dirtyFlags & 0x340L) != 0) {
                // read viewModel.loading
                ObservableBoolean viewModelLoading = viewModel != null ? viewModel.getLoadingObservable() : null;
                updateRegistration(6, viewModelLoading);
                boolean viewModelLoadingGet = viewModelLoading != null ? viewModelLoading.get() : false;
                if ((dirtyFlags & 0x340L) != 0) {
                    dirtyFlags |= viewModelLoadingGet ? (0x800L | 0x8000L) : (0x400L | 0x4000L);
                }
                viewModelLoadingViewGONEViewVISIBLE = viewModelLoadingGet ? View.GONE : View.VISIBLE;
                viewModelLoadingViewVISIBLEViewGONE = viewModelLoadingGet ? View.VISIBLE : View.GONE;
            } else {
                viewModelLoadingViewVISIBLEViewGONE = 0;
                viewModelLoadingViewGONEViewVISIBLE = 0;
            }
            // showSaleStatus true shows goodsStatus and youzanGoodsUpdateEmptyView and hides
            // countText and loadingLayout; false flips all four.
            if ((dirtyFlags & 0x380L) != 0) {
                // read viewModel.showSaleStatus
                ObservableBoolean viewModelShowSaleStatus = viewModel != null ? viewModel.getShowSaleStatusObservable() : null;
                updateRegistration(7, viewModelShowSaleStatus);
                boolean viewModelShowSaleStatusGet = viewModelShowSaleStatus != null ? viewModelShowSaleStatus.get() : false;
                if ((dirtyFlags & 0x380L) != 0) {
                    dirtyFlags |= viewModelShowSaleStatusGet ? (0x80000L | 0x8000000L) : (0x40000L | 0x4000000L);
                }
                viewModelShowSaleStatusViewGONEViewVISIBLE = viewModelShowSaleStatusGet ? View.GONE : View.VISIBLE;
                viewModelShowSaleStatusViewVISIBLEViewGONE = viewModelShowSaleStatusGet ? View.VISIBLE : View.GONE;
            } else {
                viewModelShowSaleStatusViewVISIBLEViewGONE = 0;
                viewModelShowSaleStatusViewGONEViewVISIBLE = 0;
            }
        } else {
            // No source is dirty. These defaults only satisfy definite assignment, since every
            // write below is guarded by a mask that is also zero here.
            viewModelSaleStatusGetName = null;
            viewModelStoreGetKdtName = null;
            viewModelGroupGetTitle = null;
            viewModelShowSaleStatusViewVISIBLEViewGONE = 0;
            viewModelShowSaleStatusViewGONEViewVISIBLE = 0;
            viewModelShowFilterViewVISIBLEViewGONE = 0;
            viewModelStoreGetKdtNameNull = false;
            viewModelEmptyViewVISIBLEViewGONE = 0;
            viewModelSaleStatusGetNameNull = false;
            viewModelShowSearchViewVISIBLEViewGONE = 0;
            viewModelLoadingViewVISIBLEViewGONE = 0;
            viewModelLoadingViewGONEViewVISIBLE = 0;
            viewModelGroupGetTitleNull = false;
        }
        // Example: a store whose kdtName is null, or no store at all, shows
        // item_sdk_wsc_goods_filter_store_all in goodsStore. A non-null name, even an empty one,
        // is shown as it is.
        if ((dirtyFlags & 0x308L) != 0) {
            if (viewModelStoreGetKdtNameNull) {
                viewModelStoreGetKdtName = goodsStore.getResources().getString(R.string.item_sdk_wsc_goods_filter_store_all);
            }
        } else {
            viewModelStoreGetKdtName = null;
        }
        // the default group title is only read when the selected group has no title
        String viewModelDefaultGroupTitle = (dirtyFlags & 0x2000000L) != 0 && viewModel != null ? viewModel.getTitle() : null;
        // Example: with no sale status or a status whose getName() is null, goodsStatus shows
        // item_sdk_retail_goods_on_sale.
        if ((dirtyFlags & 0x304L) != 0) {
            if (viewModelSaleStatusGetNameNull) {
                viewModelSaleStatusGetName = goodsStatus.getResources().getString(R.string.item_sdk_retail_goods_on_sale);
            }
        } else {
            viewModelSaleStatusGetName = null;
        }
        // A null group title falls back to viewModel.getTitle(). That fallback is itself null when
        // the view model is null, which leaves goodsGroup without text.
        String viewModelGroupTitleText = (dirtyFlags & 0x320L) != 0
                ? (viewModelGroupGetTitleNull ? viewModelDefaultGroupTitle : viewModelGroupGetTitle) : null;
        // Each view write is guarded by the mask of the value it needs, so an observable that did
        // not change does not touch its views.
        if ((dirtyFlags & 0x380L) != 0) {
            this.countText.setVisibility(viewModelShowSaleStatusViewGONEViewVISIBLE);
            this.loadingLayout.setVisibility(viewModelShowSaleStatusViewGONEViewVISIBLE);
            this.goodsStatus.setVisibility(viewModelShowSaleStatusViewVISIBLEViewGONE);
            this.youzanGoodsUpdateEmptyView.setVisibility(viewModelShowSaleStatusViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x320L) != 0) {
            // TextViewBindingAdapter.setText skips the call when the new text equals the current
            // one.
            TextViewBindingAdapter.setText(this.goodsGroup, viewModelGroupTitleText);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            this.line2.setVisibility(viewModelEmptyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            this.selectTip.setVisibility(viewModelLoadingViewVISIBLEViewGONE);
            this.tagSale.setVisibility(viewModelLoadingViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x302L) != 0) {
            this.selectTitle.setVisibility(viewModelShowSearchViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            this.tag.setVisibility(viewModelShowFilterViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            TextViewBindingAdapter.setText(this.goodsStatus, viewModelSaleStatusGetName);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            TextViewBindingAdapter.setText(this.goodsStore, viewModelStoreGetKdtName);
        }
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x200 before
     * any pass. Bits 0x1 to 0x80 are observable slots 0 to 7, 0x100 is the view model and 0x200 is
     * full invalidation. It is read and written only under synchronized(this).
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
