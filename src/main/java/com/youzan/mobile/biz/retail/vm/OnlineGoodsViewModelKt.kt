/*
 * Extension functions that bind a store or sale status to OnlineGoodsViewModel and then recompute
 * the search and filter visibility from those values.
 */
package com.youzan.mobile.biz.retail.vm

import com.youzan.mobile.biz.retail.bo.OfflineStoreDTO
import com.youzan.mobile.biz.retail.vo.OnlineSaleStatus

fun OnlineGoodsViewModel.bindStore(store: OfflineStoreDTO) {
    storeObservable.set(store)
    showSaleStatusObservable.set(getStoreKdtId() > 0)
    updateButtonVisibility()
}


/**
 * With no store, or a kdtId of 0 or below, both controls show; with a positive kdtId, search hides
 * only for type 3 and filter only for types 1 and 2, so an unset status (type 1) hides filter.
 */
private fun OnlineGoodsViewModel.updateButtonVisibility() {
    showSearchObservable.set(
        getStoreKdtId() <= 0 || (getStoreKdtId() > 0
                && getSaleStatusType() != 3))
    showFilterObservable.set(
        getStoreKdtId() <= 0 || (getStoreKdtId() > 0
                && getSaleStatusType() != 1
                && getSaleStatusType() != 2))
}

fun OnlineGoodsViewModel.bindSaleStatus(saleStatus: OnlineSaleStatus) {
    saleStatusObservable.set(saleStatus)
    updateButtonVisibility()
}

fun OnlineGoodsViewModel.getSaleStatusType(): Int {
    return saleStatusObservable.get()?.type ?: 1
}

/**
 * Returns -1 when no store is bound or its kdtId is null.
 */
fun OnlineGoodsViewModel.getStoreKdtId(): Long {
    return storeObservable.get()?.kdtId ?: -1L
}
