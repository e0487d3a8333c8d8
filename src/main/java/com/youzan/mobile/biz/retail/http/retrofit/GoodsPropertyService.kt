/*
 * Retrofit interface for goods property endpoints: a paged property list that can be filtered by
 * name, and one property's detail by id. Both are form-encoded POSTs returning RxJava 2
 * Observables, which GoodsPropertyServiceImpl creates, unwraps and maps to view objects.
 */
package com.youzan.mobile.biz.retail.http.retrofit

import com.youzan.mobile.biz.retail.common.http.NetCarmenPaginatorDataResponse
import com.youzan.mobile.biz.retail.http.dto.GoodsPropertyDetailDTO
import com.youzan.mobile.biz.retail.http.dto.GoodsPropertyListItemDTO
import com.youzan.mobile.zannet.response.NetCarmenObjectResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface GoodsPropertyService {

    /**
     * 获取商品属性列表
     */
    @FormUrlEncoded
    @POST("youzan.prop.page/1.0.0/get")
    fun queryGoodsPropertyPage(
            @Field("page_no") page: Int,
            @Field("page_size") pageSize: Int,
            @Field("prop_name") propName: String?
    ): Observable<NetCarmenObjectResponse<NetCarmenPaginatorDataResponse<GoodsPropertyListItemDTO>>>

    /**
     * 获取商品属性详情
     */
    @FormUrlEncoded
    @POST("youzan.prop/2.0.0/get")
    fun queryGoodsPropertyDetail(
            @Field("prop_id") propId: Long
    ): Observable<NetCarmenObjectResponse<GoodsPropertyDetailDTO>>

}
