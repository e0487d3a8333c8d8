/*
 * Declares one Retrofit POST call that verifies a self-fetch order, sends every value as a query
 * parameter and emits the raw Response through an RxJava Observable.
 */
package com.dornevik.kdt.business.trade.remote

import com.dornevik.kdt.business.trade.remote.response.SelfFetchOrderVerifyResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.Query

interface TradeVerifyService {

    /**
     * The Kotlin names verifyCode and kdtId go out as selfFetchNo and headKdtId. When either is
     * null, Retrofit drops it from the URL.
     */
    @POST("wsc.trade.selffetch/1.0.0/verify")
    fun verifySelfFetchOrder(@Query("orderNo") orderNo: String,
                             @Query("selfFetchNo") verifyCode: String?,
                             @Query("headKdtId") kdtId: Long?,
                             @Query("selfFetchType") selfFetchType: Int): Observable<Response<SelfFetchOrderVerifyResponse>>
}
