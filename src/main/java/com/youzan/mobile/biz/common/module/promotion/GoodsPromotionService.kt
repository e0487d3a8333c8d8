/*
 * Declares the two GET endpoints that GoodsPromotionUtils calls, each returning an Rx Observable
 * of the full HTTP Response.
 */
package com.youzan.mobile.biz.common.module.promotion

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface GoodsPromotionService {

    /**
     * The default sends the literal text [3], which pairs with the "3" key in the precheck
     * details.
     */
    @GET("wsc.app.goods.verify/1.0.0/precheck")
    fun requestPreCheck(@Query("types") type: String = "[3]"): Observable<Response<GoodsPromotionPreCheckResp>>

    @GET("wsc.app.goods.verify/1.0.0/status")
    fun fetchOpenStatus(): Observable<Response<GoodsPromotionOpenStatusResp>>
}
