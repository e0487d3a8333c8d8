/*
 * Wraps StoreTask store lookups as Observables of OfflineStoreDTO lists and picks the backend call
 * from the mode that MobileItemModule reports. Shop ids of zero or below become null before they
 * reach StoreTask, so they count as "no id". Retail results are unwrapped from their items field,
 * while the other branch returns StoreTask's list as it is.
 */
package com.youzan.mobile.biz.retail.vm

import android.content.Context
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.retail.bo.OfflineStoreDTO
import com.youzan.mobile.biz.retail.common.base.BaseVM
import com.youzan.mobile.biz.retail.http.task.StoreTask
import rx.Observable

class StoreVM: BaseVM() {

    @JvmOverloads
    fun searchSellStore(shopId: Long? = null, shopName: String? = null): Observable<List<OfflineStoreDTO>> {
        // For example, searchSellStore(0) sends a null kdtId, the same as calling
        // searchSellStore().
        val kdtId = shopId?.takeIf { it > 0 }

        return StoreTask
                .searchSellStore(kdtId, shopName)
                .map { it.items }
    }

    fun searchOnlineStore(totalShopId: Long? = null,
                          shopIds: Long? = null, storeName: String? = null, pageNo: Int? = 1, saleState: Int? = null,
                          context: Context): Observable<List<OfflineStoreDTO>> {
        val kdtId = totalShopId?.takeIf { it > 0 }
        // The same filter as totalShopId: 0 or a negative value is sent as null.
        val ids = shopIds?.takeIf { it > 0 }

        // Modes one and two use the retail search, which ignores paging; other modes query by
        // status with pageNo and saleState.
        if (MobileItemModule.isModeOneOrTwo()) {
            return StoreTask
                    .searchOnlineStore(kdtId, ids, storeName)
                    .map { it.items }
        } else {
            return StoreTask
                    .queryWscOnlineStoresByStatus(kdtId, storeName, pageNo, saleState, context)
        }
    }

    /**
     * Only modes one and two use biz and refresh; the other branch ignores both and uses only
     * context.
     */
    fun newSearchOnlineStore(biz: String, refresh: Boolean, context: Context): Observable<List<OfflineStoreDTO>> {
        if (MobileItemModule.isModeOneOrTwo()) {
            return StoreTask.newSearchOnlineStore(biz, refresh).map { it.items }
        } else {
            return StoreTask.queryWscOnlineStores(context)
        }
    }

    /**
     * Looks up the store id through the retail interface registered on MobileItemModule.
     */
    fun fetchStoreId(refresh: Boolean, callback: (Long) -> Unit): Boolean {
        // The Boolean comes straight from getStoreId, and the id itself is delivered through
        // callback.
        return MobileItemModule
                .retailInterface
                .getStoreId(refresh, callback)
    }


}
