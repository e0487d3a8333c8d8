/*
 * Declares the Retrofit endpoints for store data: which chain shops carry goods, filtered by sale
 * or display state, and how items sell across offline and online stores. The wsc.app calls return
 * Response, so the caller checks the status. The youzan.* calls return paged Carmen bodies of
 * OfflineStoreDTO, so a non-2xx status arrives as onError. When a Kotlin caller leaves out an
 * argument, the default fills it before Retrofit sees it, and a null value drops its field.
 */
package com.youzan.mobile.biz.retail.http.retrofit

import com.youzan.mobile.biz.retail.bo.OfflineStoreDTO
import com.youzan.mobile.biz.retail.common.http.NetCarmenPaginatorDataResponse
import com.youzan.mobile.biz.wsc.api.response.GetChainGoodsShopListResponse
import com.youzan.mobile.zannet.response.NetCarmenObjectResponse
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

interface StoreService {
    /**
     * Takes no parameters and returns the raw Response, so an error status is not turned into
     * onError.
     */
    @GET("wsc.app.chain.goods.shop/1.0.0/list")
    fun getChainGoodsShops(): Observable<Response<GetChainGoodsShopListResponse>>

    /**
     * Defaults to the first page of 20. Null filters drop their queries, so a bare call sends only
     * pageSize = 20 and pageNo = 1.
     */
    @GET("wsc.app.chain.item.state.shop/1.1.0/list")
    fun getWscChainGoodsShopsByStatus(
        @Query("pageSize")
        pageSize: Int? = 20,
        @Query("pageNo")
        pageNo: Int? = 1,
        @Query("keyword")
        keyword: String? = null,
        @Query("saleState")
        state: Int? = null,
        @Query("hqItemId")
        hqItemId: Long? = null,
        @Query("displayState")
        displayState: Int? = null
    ): Observable<Response<GetChainGoodsShopListResponse>>

    //获取门店联动售卖情况
    @FormUrlEncoded
    @POST("youzan.retail.product.biz.offline.union.sellstatus/1.0.0/search")
    fun searchOfflineStore(
        @Field("item_id")
        itemId: Long?,
        @Field("key_word")
        keyword: String?
    ): Observable<NetCarmenObjectResponse<NetCarmenPaginatorDataResponse<OfflineStoreDTO>>>

    //获取门店联动售卖情况
    @FormUrlEncoded
    @POST("youzan.retail.product.biz.online.union.sellstatus/1.0.0/search")
    fun searchOnlineStore(
        @Field("item_id")
        itemId: Long? = null,
        @Field("spu_id")
        spuId: Long?,
        @Field("key_word")
        keyword: String? = null,
        @Field("display")
        displayType: String? = null,
        @Field("show_sold_out")
        showSoldOutState: Int? = null,
        @Field("page_no")
        pageNo: Int? = 1,
        @Field("page_size")
        pageSize: Int? = 300
    ): Observable<NetCarmenObjectResponse<NetCarmenPaginatorDataResponse<OfflineStoreDTO>>>

    //获取所有门店列表
    @FormUrlEncoded
    @POST("youzan.retail.product.hq.operate.store/1.0.0/query")
    fun queryHqOperateStores(
        @Field("biz")
        biz: String?,
        @Field("fill_all")
        fillAll: Boolean?
    ): Observable<NetCarmenObjectResponse<NetCarmenPaginatorDataResponse<OfflineStoreDTO>>>
}
