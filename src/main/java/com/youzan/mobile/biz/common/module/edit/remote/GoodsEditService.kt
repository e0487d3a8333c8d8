/*
 * Declares the Retrofit endpoints for reading, updating and creating an item. Each returns an
 * RxJava Observable of a Retrofit Response wrapping ItemDetailResponse.
 */
package com.youzan.mobile.biz.common.module.edit.remote

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

internal interface GoodsEditService {

    @GET("youzan.app.item.detail/1.0.0/get")
    fun getItemDetail(@Query("itemId") itemId: Long): Observable<Response<ItemDetailResponse>>

    @FormUrlEncoded
    @POST("youzan.app.item/1.0.0/update")
    fun updateGoodsItem(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): Observable<Response<ItemDetailResponse>>

    @FormUrlEncoded
    @POST("youzan.app.item/1.0.0/create")
    fun createGoodsItem(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): Observable<Response<ItemDetailResponse>>

}
