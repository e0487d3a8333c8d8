/*
 * Holds the state of an item list screen and runs its batch requests through one ItemListTask.
 * Each batch method joins the selected ids into a comma string, subscribes to the task's
 * observable and posts the outcome to its own LiveData, keeping the subscription in the inherited
 * disposables. Screen flags are observable fields whose starting values are computed once at
 * construction from StoreUtil roles and the MobileItemModule mode. The extension functions in
 * ItemListVMKt recompute them when the store, sale status or verification changes.
 * loadVerifySummary fetches review counts and fills hasVerifyPending and verifyNotice, either from
 * a script result or from updateVerifyNotice.
 */
package com.youzan.mobile.biz.common.vm

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.common.api.request.ItemFilterRequest
import com.youzan.mobile.biz.common.api.response.VerifySummary
import com.youzan.mobile.biz.common.api.task.ItemListTask
import com.youzan.mobile.biz.common.vo.ItemGroupListItemVO
import com.youzan.mobile.biz.common.vo.ItemListItemVO
import com.youzan.mobile.biz.common.vo.ItemSaleStatus
import com.youzan.mobile.biz.common.vo.ItemSourceStatus
import com.youzan.mobile.biz.retail.bo.OfflineStoreDTO
import com.youzan.mobile.biz.retail.common.base.LiveResult
import com.youzan.mobile.biz.retail.utils.StoreUtil
import com.youzan.mobile.zan_js_lib.ZanJSManager
import com.youzan.mobile.zan_js_lib.callback.ExecutorCallback
import io.reactivex.Observable

class ItemListVM: ItemBaseVM() {
    /**
     * Single task instance shared by every request method below.
     */
    private val listTask = ItemListTask()

    /**
     * Each result LiveData gets one value per finished request: a null first argument with the
     * returned value on success, or the throwable with false on failure.
     */
    val updateResult = MutableLiveData<LiveResult<Boolean>>()
    val deleteResult = MutableLiveData<LiveResult<Boolean>>()
    val setStatusResult = MutableLiveData<LiveResult<Boolean>>()
    val groupResult = MutableLiveData<LiveResult<Boolean>>()
    val verifySummaryResult = MutableLiveData<LiveResult<VerifySummary>>()
    val loading = ObservableBoolean(false)
    val selectedStore = ObservableField<OfflineStoreDTO>()
    val selectedGroup = ObservableField<ItemGroupListItemVO>()
    val saleStatus = ObservableField<ItemSaleStatus>()
    val sourceStatus = ObservableField<ItemSourceStatus>()
    val editSaleStatus = ObservableField<ItemSaleStatus>()
    val batchEnabled = ObservableBoolean(false)
    val storeSelected = ObservableBoolean(false)

    /**
     * Passes page, size and filter straight to the task; unlike the batch methods it returns the
     * observable, so the caller subscribes and owns that subscription.
     */
    fun queryItems(context: Context, page: Int, pageSize: Int, filterRequest: ItemFilterRequest): Observable<List<ItemListItemVO>> {
        return listTask.getItemList(context, page, pageSize, filterRequest)
    }

    /**
     * Java callers get overloads that leave out flag, or both flag and extraIds, while context
     * stays the last argument.
     */
    @JvmOverloads
    fun deleteItems(selectedIds: Set<Long>, extraIds: String? = null, flag: Boolean? = null, context: Context) {
        // Set.toString gives "[3, 7]"; stripping brackets and spaces yields "3,7", and an empty
        // set yields an empty string. extraIds goes through the same stripping, and null stays
        // null. The request goes to batchUpShelf and its outcome to deleteResult.
        listTask.batchUpShelf(
                context, selectedIds.toString()
                .replace("[", "")
                .replace("]", "")
                .replace(" ", ""), extraIds?.replace("[", "")
                ?.replace("]", "")
                ?.replace(" ", ""), flag
        )
                .subscribe({
                    deleteResult.value = LiveResult(null, it)
                }, {
                    deleteResult.value = LiveResult(it, false)
                }).let {
                    disposables.add(it)
                }
    }

    @JvmOverloads
    fun updateItems(selectedIds: Set<Long>, extraIds: String? = null, flag: Boolean? = null, context: Context) {
        // Same id joining as deleteItems; this one calls batchOffShelf and reports to
        // updateResult.
        listTask.batchOffShelf(context, selectedIds.toString()
                .replace("[", "")
                .replace("]", "")
                .replace(" ", ""), extraIds?.replace("[", "")
                ?.replace("]", "")
                ?.replace(" ", ""), flag)
                .subscribe({
                    updateResult.value = LiveResult(null, it)
                }, {
                    updateResult.value = LiveResult(it, false)
                }).let {
                    disposables.add(it)
                }
    }

    @JvmOverloads
    fun updateSaleStatus(selectedIds: Set<Long>, context: Context, saleStatus: Long?) {
        // Joins ids the same way and passes saleStatus through unchanged, possibly null, to
        // batchDelete; the outcome lands in setStatusResult.
        listTask.batchDelete(context, selectedIds.toString()
                .replace("[", "")
                .replace("]", "")
                .replace(" ", ""), saleStatus
        )
                .subscribe({
                    setStatusResult.value = LiveResult(null, it)
                }, {
                    setStatusResult.value = LiveResult(it, false)
                }).let {
                    disposables.add(it)
                }
    }

    @JvmOverloads
    fun updateItemGroup(itemGroupJson: String, context: Context) {
        // The group change travels as a JSON string built by the caller and is sent without checks
        // here.
        listTask.batchModifyItemGroup(context, itemGroupJson)
                .subscribe({
                    groupResult.value = LiveResult(null, it)
                }, {
                    groupResult.value = LiveResult(it, false)
                }).let {
                    disposables.add(it)
                }
    }

    fun loadVerifySummary(context: Context) {
        // Only fetches in mode zero when StoreUtil.isNotSpecialRole is false; otherwise nothing is
        // posted and the notice keeps its current value.
        if (MobileItemModule.isModeZero() && !StoreUtil.isNotSpecialRole) {
            listTask.getVerifySummary(context).subscribe({
                verifySummaryResult.value = LiveResult(null, it)
                // Missing counts become 0, so the notice logic below always gets numbers.
                var underVerifyCount =  it?.underVerifyCount ?: 0
                var verifyDenyCount = it?.verifyDenyCount ?: 0
                // Asks the goods script's goodsManageNoticeTip function for the notice text,
                // passing both counts; this runs after the summary has already been posted.
                ZanJSManager.getInstance("com.youzan.goods.js")
                        .execute(String::class.java, "com.youzan.goods.js", "https://weex.shop.example/mobile/js-goods/goods.html",
                                "goodsManageNoticeTip", object : ExecutorCallback<String> {
                            override fun onSuccess(result: String) {
                                // On script success the returned text is shown as is, while the
                                // pending flag is still derived from the counts.
                                hasVerifyPending.set(underVerifyCount > 0 || verifyDenyCount > 0)
                                verifyNotice.set(result)
                            }

                            override fun onError(error: Throwable) {
                                // On script failure the notice is built locally from the same
                                // counts.
                                updateVerifyNotice(underVerifyCount, verifyDenyCount)
                            }
                        }, underVerifyCount, verifyDenyCount
                        )
            }, {
                // A failed request posts the throwable with an empty VerifySummary and leaves the
                // notice untouched.
                verifySummaryResult.value = LiveResult(it, VerifySummary())
            }).let {
                disposables.add(it)
            }
        }
    }

    /**
     * Builds the notice for four count cases: both positive, only under review, only denied, or
     * neither. Example: counts 3 and 0 pick the second template with 3 filled in and set
     * hasVerifyPending true; 0 and 0 give an empty notice and false.
     */
    fun updateVerifyNotice(underVerifyCount: Int, verifyDenyCount: Int) {
        hasVerifyPending.set(underVerifyCount > 0 || verifyDenyCount > 0)
        val notice = when {
            underVerifyCount > 0 && verifyDenyCount > 0 -> {
                //此处作为js异常的单独处理
                "当前共有${underVerifyCount}个审核中，${verifyDenyCount}个审核未通过商品需处理,需人工审核通过后消费者才能看到商品。"
            }
            underVerifyCount > 0 && verifyDenyCount == 0 -> {
                "当前共有${underVerifyCount}个审核中，需人工审核通过后消费者才能看到商品。"
            }
            underVerifyCount == 0 && verifyDenyCount > 0 -> {
                "当前共有${verifyDenyCount}个审核未通过商品需处理,需人工审核通过后消费者才能看到商品。"
            }
            else -> {
                ""
            }
        }
        verifyNotice.set(notice)
    }

    /**
     * Starts true unless the user is an admin with no store selected outside a franchise shop;
     * selectStore recomputes it later.
     */
    val hasSelectedStore = ObservableBoolean(
            (StoreUtil.isAdminRole && storeSelected.get())
                    || !StoreUtil.isAdminRole || StoreUtil.isFranchiseShop
    )

    /**
     * Managers can never add; admins can only while no store is selected; other roles always can.
     */
    val canAdd = ObservableBoolean(
            !StoreUtil.isManagerRole && (!StoreUtil.isAdminRole || !storeSelected.get())
    )

    val canOnShelf = ObservableBoolean(true)

    val canOffShelf = ObservableBoolean(true)

    /**
     * Read once at construction from selectedGroup; later group changes do not update this string.
     */
    val groupTitle = selectedGroup.get()?.title ?: "全部分组"

    val hasVerifyPending = ObservableBoolean(false)

    val verifyNotice = ObservableField<String>("")

    /**
     * Initial title: for a non-franchise admin, the selected store's kdtName or the all-stores
     * fallback, otherwise the plain management title; selectStore later overwrites it with the
     * store name.
     */
    val storeName = ObservableField<String>(
            if (StoreUtil.isAdminRole && !StoreUtil.isFranchiseShop) selectedStore.get()?.kdtName
                    ?: "全部网店商品" else "商品管理"
    )

    val showFilter = ObservableBoolean(false)

    val canSyncItems = ObservableBoolean(MobileItemModule.isModeZero() && !StoreUtil.isNotSpecialRole)

    val verifyPassed = ObservableBoolean(false)

    /**
     * True only when not loading, in mode zero, with an allowed category, and either a special
     * role or a non-admin whose verification passed in wscInterface or in verifyPassed.
     */
    val canManageItems = ObservableBoolean(!loading.get() && MobileItemModule.isModeZero() &&
            isCategoryAllowed(
            ) && (!StoreUtil.isNotSpecialRole || ((MobileItemModule.wscInterface.isVerifyPassed() || verifyPassed.get())
                    && !StoreUtil.isAdminRole))
    )

    fun isCategoryAllowed(): Boolean {
        val category = MobileItemModule.wscInterface.getCategory()
        // Only categories 0, 1, 8 and 15 pass; any other value returns false.
        return category == 0 || category == 1 || category == 8 || category == 15
    }

    /**
     * Non-managers can create whenever not loading; managers also need verifyPassed.
     */
    val canCreateItem = ObservableBoolean(!loading.get() && (!StoreUtil.isManagerRole || (StoreUtil.isManagerRole && verifyPassed.get())))

    /**
     * Batch operations are offered only when neither creating nor managing is available.
     */
    val canBatchOperate = ObservableBoolean(!loading.get() &&
            !canCreateItem.get() &&
            !canManageItems.get())

    /**
     * Needs mode zero and either an admin with a selected store or a manager whose verification
     * passed.
     */
    val canPublishStore = ObservableBoolean(MobileItemModule.isModeZero() && ((StoreUtil.isAdminRole && storeSelected.get())
            || (StoreUtil.isManagerRole && verifyPassed.get())))

    val batchMode = ObservableBoolean(false)

    /** The distribution-market button beside publish; the list screen sets it with batch mode. */
    val fenxiaoButtonVisible = ObservableBoolean(false)

    /** The store part of the filter panel is open (the title was tapped). */
    val storeFilterExpanded = ObservableBoolean(false)

    /**
     * Fixed at construction from the module mode.
     */
    val moduleEnabled = ObservableBoolean(MobileItemModule.isModeZero())
}
