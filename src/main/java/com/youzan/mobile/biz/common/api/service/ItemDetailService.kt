/*
 * Declares the Retrofit endpoints for reading, creating and updating a single item, and for
 * fetching related category, subscription, verification and chain-delivery data. Each method
 * returns an RxJava Observable that wraps the raw Retrofit Response, so the caller must unwrap the
 * HTTP status and body.
 */
package com.youzan.mobile.biz.common.api.service

import com.youzan.mobile.biz.common.api.response.ItemAppSubscribeResponse
import com.youzan.mobile.biz.common.api.response.ItemBooleanResponse
import com.youzan.mobile.biz.common.api.response.ItemChainAppConfigResponse
import com.youzan.mobile.biz.common.api.response.ItemChainGoodsDeliveryResponse
import com.youzan.mobile.biz.common.api.response.ItemResponse
import com.youzan.mobile.biz.common.api.response.ItemVerifyStatusResponse
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryDetailResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ItemDetailService {

    @GET("wsc.app.item/1.0.0/findcategorybyid")
    fun findCategoryDetailById(@Query("categoryId") categoryId: Long): Observable<Response<CategoryDetailResponse>>


    @GET("youzan.app.subscribe.info/1.0.0/query")
    fun getAppSubscribeInfo(@Query("appId") appId: String): Observable<Response<ItemAppSubscribeResponse>>

    @FormUrlEncoded
    @POST("wsc.item/1.0.0/add")
    fun addItem(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): Observable<Response<ItemResponse>>

    @GET("youzan.app.item.verify.status/1.0.0/get")
    fun getItemVerifyStatus(@Query("itemId") itemId: Long): Observable<Response<ItemVerifyStatusResponse>>

    @FormUrlEncoded
    @POST("wsc.item/1.0.0/update")
    fun updateItem(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): Observable<Response<ItemResponse>>

    @FormUrlEncoded
    @POST("wsc.app.kuaishou.single.promote/1.0.0/add")
    fun addItemToCheck(@Field("goodsId") goodsId: Long): Observable<Response<ItemBooleanResponse>>

    /**
     * This call only reads, yet it is a form POST, and it sends the id under the field name
     * num_iid.
     */
    @FormUrlEncoded
    @POST("wsc.item/1.0.0/get")
    fun getItem(@Field("num_iid") itemId: Long): Observable<Response<ItemResponse>>

    @GET("youzan.app.chain.goods/1.0.0/config")
    fun getChainAppConfig(): Observable<Response<ItemChainAppConfigResponse>>

    @GET("youzan.app.chain.goods.delivery/1.0.0/check")
    fun getChainGoodsDelivery(@Query("itemId") itemId: Long): Observable<Response<ItemChainGoodsDeliveryResponse>>
}
