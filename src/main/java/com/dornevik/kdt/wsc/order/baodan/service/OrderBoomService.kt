/*
 * Retrofit API that asks the order count endpoint for a count between a start time and an end
 * time, with an optional head store id.
 */
package com.dornevik.kdt.wsc.order.baodan.service

import com.dornevik.kdt.wsc.order.baodan.response.OrderBoomCountResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface OrderBoomService{
    /**
     * Retrofit leaves out a null headKdtId, so the request then carries only the two time bounds;
     * the caller gets the whole HTTP response and must check its status.
     */
    @GET("youzan.trade.orderboom/1.0.0/count")
    fun getOrderBoomCount(
            @Query("startTime") startTime: Long,
            @Query("endTime") endTime: Long,
            @Query("headKdtId") headKdtId: Long?
    ): Observable<Response<OrderBoomCountResponse>>

}
