/*
 * Wraps store searches and chain-shop queries as Rx Observables over one StoreService. Which
 * factory builds that service is decided once, when the object is initialised, from
 * MobileItemModule's mode check. The search methods pass a paginated response through an envelope
 * transformer, while the chain-shop queries need a Context for RemoteTransformer and flatten the
 * returned items into plain OfflineStoreDTO lists.
 */
package com.youzan.mobile.biz.retail.http.task

import android.content.Context
import android.text.TextUtils
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.retail.bo.OfflineStoreDTO
import com.youzan.mobile.biz.retail.common.http.NetCarmenPaginatorDataResponse
import com.youzan.mobile.biz.retail.common.http.NetFactory
import com.youzan.mobile.biz.retail.common.http.transformer.NetCarmenObjectTransformer
import com.youzan.mobile.biz.retail.http.retrofit.StoreService
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer
import rx.Observable

object StoreTask {

    /**
     * Reports whether the retail interface is enabled; none of the query methods here check it
     * themselves.
     */
    fun isSupported() = MobileItemModule.retailInterface.isEnabled()

    /**
     * Evaluated once at object initialisation, so a later change of mode does not switch the
     * factory.
     */
    private val service =
        if (MobileItemModule.isModeOneOrTwo())
            NetFactory.createService(StoreService::class.java) else
            CarmenServiceFactory.create(StoreService::class.java)

    // region 搜索门店
    fun searchSellStore(kdtId: Long?, keyword: String?): Observable<NetCarmenPaginatorDataResponse<OfflineStoreDTO>> {
        // kdtId and keyword are forwarded unchanged, including null.
        return service.searchOfflineStore(kdtId, keyword).compose(
                        NetCarmenObjectTransformer<NetCarmenPaginatorDataResponse<OfflineStoreDTO>>()
                )
    }
    // endregion

    // region 搜索线上门店
    fun searchOnlineStore(kdtId: Long?, shopId: Long?, keyword: String?):
            Observable<NetCarmenPaginatorDataResponse<OfflineStoreDTO>> {
        return service.searchOnlineStore(kdtId, shopId, keyword).compose(
                        NetCarmenObjectTransformer<NetCarmenPaginatorDataResponse<OfflineStoreDTO>>()
                )
    }

    fun newSearchOnlineStore(biz: String, flag: Boolean): Observable<NetCarmenPaginatorDataResponse<OfflineStoreDTO>> {
        return service.queryHqOperateStores(biz, flag).compose(
                        NetCarmenObjectTransformer<NetCarmenPaginatorDataResponse<OfflineStoreDTO>>()
                )
    }

    fun queryWscOnlineStores(context: Context): Observable<List<OfflineStoreDTO>> {
        return service.getChainGoodsShops().compose(
                    RemoteTransformer(context)
                ).map {
                    // Each shop entity keeps only its name, kdtId and address, collected into a
                    // new ArrayList in item order.
                    it.response.items.mapTo(ArrayList<OfflineStoreDTO>()) { entity ->
                        OfflineStoreDTO(
                                entity.kdtName, entity.kdtId,
                                entity.address
                        )
                    }
                }
    }

    fun queryWscOnlineStoresByStatus(kdtId: Long?, keyword: String?, pageNo: Int?, saleState: Int?,
                                     context: Context): Observable<List<OfflineStoreDTO>> {
        // A null or empty keyword is sent as null, for example "" becomes null, and kdtId is sent
        // as hqItemId.
        return service.getWscChainGoodsShopsByStatus(pageNo = pageNo,
                keyword = keyword.takeIf { !TextUtils.isEmpty(it) }, state = saleState, hqItemId = kdtId)
                .compose(
                    RemoteTransformer(context)
                ).map {
                    // Unlike queryWscOnlineStores, entries also carry display and saleState, and
                    // isPut is always set to 1.
                    it.response.items.mapTo(ArrayList<OfflineStoreDTO>()) { entity ->
                        OfflineStoreDTO(entity.kdtName, entity.kdtId, entity.address,
                                entity.display, isPut = 1, saleState = entity.saleState)
                    }
                }
    }
    // endregion
}
