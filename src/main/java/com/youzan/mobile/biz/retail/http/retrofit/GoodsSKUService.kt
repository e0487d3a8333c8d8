/*
 * Retrofit interface (RxJava 1) for looking up SPU and SKU details, all as form-encoded POSTs.
 * queryGoodsSpuDetail and requestGoodsSpuDetail send the same fields to the same queryone path.
 * They differ only in the DTO the response is parsed into: GoodsSPUDTO or RetailGoodsSPUDTO.
 */
package com.youzan.mobile.biz.retail.http.retrofit

import com.youzan.mobile.biz.common.module.edit.entity.spu.RetailGoodsSPUDTO
import com.youzan.mobile.biz.retail.http.dto.GoodsSKUDTO
import com.youzan.mobile.biz.retail.http.dto.GoodsSPUDTO
import com.youzan.mobile.zannet.response.NetCarmenObjectResponse

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

import rx.Observable

interface GoodsSKUService {

    /**
     * 查询SPU详情
     */
    @FormUrlEncoded
    @POST("youzan.retail.product.spu/1.0.0/queryone")
    fun queryGoodsSpuDetail(
            @Field("spu_id") spuId: String? = null,
            @Field("spu_no") spuNo: String? = null,
            @Field("channel") channel: Int? = null,
            @Field("attributes") attributes: String? = "[1,2,3,4]",
            @Field("kdt_id") kdtId: Int? = null,
            @Field("fields") fields: String? = null,
            @Field("alias") alias: String? = null
    ): Observable<NetCarmenObjectResponse<GoodsSPUDTO>>

    /**
     * 查询SPU详情
     */
    @FormUrlEncoded
    @POST("youzan.retail.product.spu/1.0.0/queryone")
    fun requestGoodsSpuDetail(
            @Field("spu_id") spuId: String? = null,
            @Field("spu_no") spuNo: String? = null,
            @Field("channel") channel: Int? = null,
            @Field("attributes") attributes: String? = "[1,2,3,4]",
            @Field("kdt_id") kdtId: Int? = null,
            @Field("fields") fields: String? = null,
            @Field("alias") alias: String? = null
    ): Observable<NetCarmenObjectResponse<RetailGoodsSPUDTO>>

    /**
     * 查询SKU详情
     */
    @FormUrlEncoded
    @POST("youzan.retail.product.biz.sku/1.0.0/queryone")
    fun queryGoodsSkuDetail(
            @Field("sku_id") skuId: String?,
            @Field("sku_no") skuNo: String?,
            @Field("channel") channel: Int?,
            @Field("spu_id") spuId: String? = null,
            @Field("kdt_id") kdtId: Int? = null
    ): Observable<NetCarmenObjectResponse<GoodsSKUDTO>>

}
