/*
 * Declares the refund endpoints: the refund history and the item refund data are GET calls keyed
 * by order number and item id, while the refund itself posts a form map that the caller builds.
 */
package com.dornevik.kdt.wsc.order.remote.service

import com.dornevik.kdt.wsc.order.remote.response.OrderItemRefundInfoResponse
import com.dornevik.kdt.wsc.order.remote.response.OrderRefundRecordsResponse
import com.dornevik.kdt.wsc.order.remote.response.OrderRefundResultResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

//退款
interface OrderRefundService {
    @GET("wsc.app.trade.refund.history/1.0.0/get")
    fun getRefundRecords(@Query("orderNo") orderNo: String?, @Query("itemId") itemId: String?): Observable<Response<OrderRefundRecordsResponse>>

    @FormUrlEncoded
    @POST("wsc.app.trade/1.0.0/refund")
    fun orderRefund(@FieldMap params: Map<String, String>): Observable<Response<OrderRefundResultResponse>>

    @GET("wsc.app.trade.item.info/1.0.0/get")
    fun getOrderItemRefundData(@Query("orderNo") orderNo: String?, @Query("itemId") itemId: String?): Observable<Response<OrderItemRefundInfoResponse>>
}
