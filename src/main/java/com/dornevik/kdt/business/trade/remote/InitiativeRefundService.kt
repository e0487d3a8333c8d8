/*
 * Declares Retrofit GET endpoints for refunds a seller starts on an order. Each call returns an
 * RxJava Observable that emits the raw Retrofit Response, so callers can check the HTTP status
 * before they read the parsed body. The calls are independent. Their types connect through the
 * refund id: submitInitiativeRefund returns it inside ResultData, and getRefundResult takes it as
 * its refund_id parameter.
 */
package com.dornevik.kdt.business.trade.remote

import com.dornevik.kdt.business.trade.remote.response.CanRefundMoneyResponse
import com.dornevik.kdt.business.trade.remote.response.InitiativeRefundListResponse
import com.dornevik.kdt.business.trade.remote.response.InitiativeRefundResultResponse
import com.dornevik.kdt.business.trade.remote.response.RefundHistoryResponse
import com.dornevik.kdt.business.trade.remote.response.RefundResultRespoonse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface InitiativeRefundService {
    @GET("youzan.trade.app.refundable/1.0.0/list")
    fun getRefundableList(@Query("order_no") orderNo: String): Observable<Response<InitiativeRefundListResponse>>

    @GET("youzan.trade.refund/3.0.0/get")
    fun getRefundResult(@Query("refund_id") refundId: String): Observable<Response<RefundResultRespoonse>>

    /**
     * itemId picks one line of the order. The reply carries that item's refundable fee, postage
     * and virtual ticket data.
     */
    @GET("youzan.trade.app.refund.condition/1.0.0/get")
    fun getRefundCondition(@Query("order_no") orderNo: String,
                           @Query("item_id") itemId: Long): Observable<Response<CanRefundMoneyResponse>>

    @GET("youzan.trade.app.activerefund/1.0.0/list")
    fun getRefundHistory(@Query("order_no") orderNo: String): Observable<Response<RefundHistoryResponse>>

    @GET("youzan.trade.app.refund.seller/1.0.0/active")
    fun submitInitiativeRefund(@Query("order_no") orderNo: String,
                               @Query("item_id") itemId: Long,
                               @Query("refund_fee") refundFee: String,
                               @Query("desc") desc: String,
                               @Query("disabled_ticket_count") disabledTicketCount: Int?): Observable<Response<InitiativeRefundResultResponse>>
}
