/*
 * Retrofit endpoints for listing a conversation's orders page by page and for checking a transfer,
 * both as RxJava observables.
 */
package com.youzan.mobile.zanim.frontend.orderquery

import com.youzan.mobile.remote.response.BaseResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface OrderQueryAPI {
    /**
     * page and page_size go straight into the query string.
     */
    @GET("youzan.message.order/1.0.0/list")
    fun listOrders(@Query("conversation_id") conversationId: String,
                   @Query("page") page: Int, @Query("page_size") pageSize: Int
    ): Observable<Response<OrderQueryResponse>>

    /**
     * Checks whether an order may be paid by transfer for an operator.
     */
    @GET("wsc.app.assets.micro.transfer/1.0.0/check")
    fun checkTransfer(@Query("operatorId") operatorId: Long, @Query("outOrderNo") outOrderNo: String): Observable<Response<BaseResponse>>
}
