/*
 * Declares the Retrofit endpoints behind an item list: paged and filtered listing, batch delete,
 * shelving and unshelving, group listing and regrouping, and a verification summary. Batch calls
 * take their ids as a single string rather than a list. Every call yields an Observable of the raw
 * Retrofit Response.
 */
package com.youzan.mobile.biz.common.api.service

import com.youzan.mobile.biz.common.api.response.ItemBooleanOnlyResponse
import com.youzan.mobile.biz.common.api.response.ItemBooleanResponse
import com.youzan.mobile.biz.common.api.response.ItemGroupListResponse
import com.youzan.mobile.biz.common.api.response.ItemListResponse
import com.youzan.mobile.biz.common.api.response.ItemListVerifySummaryResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ItemListService {

    /**
     * Retrofit leaves out any query parameter whose value is null, so a nullable filter left at
     * its null default is not sent at all. Only page and pageSize are always present. The defaults
     * help Kotlin callers only, since Java callers must pass every argument.
     */
    @GET("youzan.app.item/1.0.0/list")
    fun getItemList(@Query("groupIds") groupIds: String? = null,
                    @Query("keyWord") keyWord: String? = null,
                    @Query("page") page: Int,
                    @Query("pageSize") pageSize: Int,
                    @Query("status") status: String? = null,
                    @Query("subKdtId") subKdtId: Long? = null,
                    @Query("activityId") activityId: Long? = null,
                    @Query("itemIds") itemIds: String? = null,
                    @Query("queryType") queryType: String? = null,
                    @Query("createdType") createdType: Int? = null,
                    @Query("categoryId") categoryId: Long? = null,
                    @Query("orderBy") orderBy: String? = null,
                    @Query("stockStatus") stockStatus: String? = null,
                    @Query("saleProperty") saleProperty: Int? = null): Observable<Response<ItemListResponse>>

    /**
     * The Kotlin parameter is named currentKdtId, but its value goes out as the subKdtIds query
     * parameter. A null value drops it from the request.
     */
    @GET("wsc.app.item.batch/1.0.0/delete")
    fun deleteItems(@Query("goodsIds") goodsIds: String,
                    @Query("subKdtIds") currentKdtId: Long?): Observable<Response<ItemBooleanResponse>>

    /**
     * takeUpItems and takedownItems share the same parameter shape. A Boolean isSubShop is sent as
     * true or false, and null omits it.
     */
    @GET("wsc.app.item.batch/1.0.0/takeup")
    fun takeUpItems(@Query("goodsIds") goodsIds: String,
                    @Query("subKdtIds") subKdtIds: String?,
                    @Query("isSubShop") isSubShop: Boolean?): Observable<Response<ItemBooleanResponse>>

    @GET("wsc.app.item.batch/1.0.0/takedown")
    fun takedownItems(@Query("goodsIds") goodsIds: String,
                      @Query("subKdtIds") subKdtIds: String?,
                      @Query("isSubShop") isSubShop: Boolean?): Observable<Response<ItemBooleanResponse>>

    @GET("youzan.app.item.group/1.0.0/list")
    fun getItemGroupList(@Query("page") page: Int,
                         @Query("pageSize") pageSize: Int,
                         @Query("subKdtId") kdtId: String?): Observable<Response<ItemGroupListResponse>>

    @GET("wsc.app.item.batch/1.0.0/updategroup")
    fun updateItemGroup(@Query("itemGroupJson") jsonStr: String): Observable<Response<ItemBooleanResponse>>

    @FormUrlEncoded
    @POST("youzan.retail.product.biz.online/1.0.0/batchdelete")
    fun batchDeleteItems(@Field("item_ids") originIds: String): Observable<Response<ItemBooleanOnlyResponse>>

    @GET("youzan.app.item.verify.summary/1.0.0/get")
    fun getItemVerifySummary(): Observable<Response<ItemListVerifySummaryResponse>>
}
