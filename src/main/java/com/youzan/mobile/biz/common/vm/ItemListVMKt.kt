/*
 * Adds ItemListVM helpers that read its selections with default values and keep its derived
 * permission flags in step with the fields they depend on. Plain helpers set layout size, margins,
 * notice text and title on views. Each setter stores its input first and then recomputes, because
 * the recomputing functions read the stored fields; setSaleStatus and selectStore both end with
 * refreshShelfStatus. Sale and source status getters fall back to type 1 and the store id to -1,
 * so an empty selection behaves like sale type 1 with no store.
 */
@file:JvmName("ItemListVMKt")

package com.youzan.mobile.biz.common.vm

import android.view.View
import android.view.ViewGroup
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.vo.ItemSaleStatus
import com.youzan.mobile.biz.common.vo.ItemSourceStatus
import com.youzan.mobile.biz.retail.bo.OfflineStoreDTO
import com.youzan.mobile.biz.retail.utils.StoreUtil
import com.youzan.wantui.widget.NoticeBar
import com.youzan.wantui.widget.YZNavigationBar

/**
 * -1 marks no store; the other helpers treat only ids above 0 as a selection.
 */
fun ItemListVM.getSelectedStoreId(): Long = selectedStore.get()?.kdtId ?: -1L

/**
 * Unlike the two getters below, the edit status falls back to 0, not 1.
 */
fun ItemListVM.getEditSaleStatusType(): Int = editSaleStatus.get()?.type ?: 0

fun ItemListVM.getSaleStatusType(): Int = saleStatus.get()?.type ?: 1

fun ItemListVM.getSourceStatusType(): Int = sourceStatus.get()?.type ?: 1

/**
 * The float is truncated, so 12.7 becomes 12; reassigning layoutParams makes the view lay out
 * again.
 */
fun setHeight(view: View, h: Float) {
    view.layoutParams = view.layoutParams.apply {
        height = h.toInt()
    }
}

fun setLeftMargin(view: View, margin: Float) {
    // The cast throws if the view's params are not MarginLayoutParams; the margin is rounded, so
    // 12.5 becomes 13, and the other three margins are kept.
    val lp = view.layoutParams as ViewGroup.MarginLayoutParams
    lp.setMargins(Math.round(margin), lp.topMargin, lp.rightMargin, lp.bottomMargin)
    view.layoutParams = lp
}

fun setTopMargin(view: View, margin: Float) {
    val lp = view.layoutParams as ViewGroup.MarginLayoutParams
    lp.setMargins(lp.leftMargin, Math.round(margin), lp.rightMargin, lp.bottomMargin)
    view.layoutParams = lp
}

fun ItemListVM.refreshShelfStatus() {
    // For an admin with no store, both actions stay open. Otherwise on-shelf is closed only for
    // sale type 3, and off-shelf is closed for types 1 and 2. Example: a non-admin with no sale
    // status reads type 1, giving canOnShelf true and canOffShelf false.
    canOnShelf.set((StoreUtil.isAdminRole && getSelectedStoreId() <= 0) ||
            (StoreUtil.isAdminRole && getSelectedStoreId() > 0 && getSaleStatusType() != 3) ||
            (!StoreUtil.isAdminRole && getSaleStatusType() != 3))
    canOffShelf.set((StoreUtil.isAdminRole && getSelectedStoreId() <= 0) ||
            (StoreUtil.isAdminRole && getSelectedStoreId() > 0 && getSaleStatusType() != 1 && getSaleStatusType() != 2) ||
            (!StoreUtil.isAdminRole && getSaleStatusType() != 1 && getSaleStatusType() != 2))
}

fun ItemListVM.setSaleStatus(saleStatus: ItemSaleStatus) {
    this.saleStatus.set(saleStatus)
    refreshShelfStatus()
}

fun ItemListVM.setEditSaleStatus(saleStatus: ItemSaleStatus) {
    editSaleStatus.set(saleStatus)
}

fun ItemListVM.setSourceStatus(sourceStatus: ItemSourceStatus) {
    this.sourceStatus.set(sourceStatus)
}

fun ItemListVM.selectStore(store: OfflineStoreDTO) {
    selectedStore.set(store)
    // Must be set before the lines below, which read storeSelected.
    storeSelected.set(getSelectedStoreId() > 0)
    canPublishStore.set(MobileItemModule.isModeZero() && StoreUtil.isAdminRole && storeSelected.get())
    hasSelectedStore.set((StoreUtil.isAdminRole && storeSelected.get())
            || !StoreUtil.isAdminRole)
    canAdd.set(!StoreUtil.isManagerRole && (!StoreUtil.isAdminRole || !storeSelected.get()))
    // The title becomes the store name for every role.
    storeName.set(store.kdtName)
    refreshShelfStatus()
}

fun ItemListVM.setBatchMode(batchMode: Boolean) {
    // Batch mode is stored into canManageItems directly, so entering batch mode turns
    // canBatchOperate off.
    canManageItems.set(batchMode)
    canBatchOperate.set(
            !loading.get() && !canCreateItem.get() && !canManageItems.get())
}

fun ItemListVM.updateItemPermissions(passed: Boolean) {
    // verifyPassed is stored first because the flags below read it; canBatchOperate comes last
    // since it reads the two flags set just before it.
    verifyPassed.set(passed)
    canPublishStore.set(MobileItemModule.isModeZero() && ((StoreUtil.isAdminRole && storeSelected.get())
            || (StoreUtil.isManagerRole && verifyPassed.get())))

    canCreateItem.set(!loading.get() && (!StoreUtil.isManagerRole ||
            (StoreUtil.isManagerRole && verifyPassed.get())))
    canManageItems.set(!loading.get() && MobileItemModule.isModeZero() &&
            isCategoryAllowed(
            ) && (!StoreUtil.isNotSpecialRole || ((MobileItemModule.wscInterface.isVerifyPassed() || verifyPassed.get())
                    && !StoreUtil.isAdminRole)))
    canBatchOperate.set(
            !loading.get() && !canCreateItem.get() && !canManageItems.get())
}

fun setNoticeText(view: NoticeBar, noticeContent: String) {
    view.setSpannableString(noticeContent)
}

fun setNavigationTitle(view: YZNavigationBar, title: String) {
    view.setTitle(title)
    if (!MobileItemModule.isModeZero()) {
        // The icon is set whenever the title differs from the plain management title; a title
        // equal to it gets no icon call.
        if (title != "商品管理") {
            view.setTitleIcon(R.drawable.item_sdk_ic_title_icon_black)
        }
    } else {
        if (title != "商品管理") {
            view.setTitleIcon(R.drawable.item_sdk_ic_title_icon_black)
        }
    }
}
