/*
 * Declares Retrofit POST calls that confirm or reject an order and fetch the reject reasons. Each
 * emits the raw Response through an RxJava Observable, and parameters go in the query string
 * rather than a body.
 */
package com.dornevik.kdt.business.trade.remote

import com.dornevik.kdt.business.trade.remote.response.LocalOrderResponse
import com.dornevik.kdt.business.trade.remote.response.RejectOrderReasonsResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.Query

interface LocalOrderService {

    @POST("wsc.trade.order/1.0.0/confirm")
    fun confirmOrder(@Query("orderNo") orderNo: String): Observable<Response<LocalOrderResponse>>

    /**
     * cancelReason is free text, the same type as the entries in the List<String> from
     * getRejectOrderReasons.
     */
    @POST("wsc.trade.order/1.0.0/reject")
    fun rejectOrder(@Query("orderNo") orderNo: String,
                    @Query("cancelReason") cancelReason: String): Observable<Response<LocalOrderResponse>>

    @POST("wsc.trade.order.reject.reason/1.0.0/get")
    fun getRejectOrderReasons(): Observable<Response<RejectOrderReasonsResponse>>

}
