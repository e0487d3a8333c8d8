/*
 * Declares the Retrofit endpoints for routine order actions: close, confirm, reject, self-pickup
 * code verification, the close and reject reason lists, the gift H5 link and the group id. Most
 * arguments travel as URL query parameters, even on the POST methods, because they use @Query
 * rather than form fields. verifyOrder is the only method that sends a form body. Each call
 * returns a cold Observable of the raw Response.
 */
package com.dornevik.kdt.wsc.order.remote.service

import com.dornevik.kdt.wsc.order.remote.response.GiftH5Response
import com.dornevik.kdt.wsc.order.remote.response.LocalOrderResponse
import com.dornevik.kdt.wsc.order.remote.response.OrderCloseReasonsResponse
import com.dornevik.kdt.wsc.order.remote.response.OrderCloseResponse
import com.dornevik.kdt.wsc.order.remote.response.OrderTuanIdResponse
import com.dornevik.kdt.wsc.order.remote.response.RejectOrderReasonsResponse
import com.dornevik.kdt.wsc.order.remote.response.VerifyTradeResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

//订单常规操作
interface OrderOperateService {

    /**
     * The close reason is a numeric id, while rejectOrder takes its reason as free text.
     */
    @GET("kdt.trade/2.0.0/close")
    fun closeOrder(@Query("tid") tid: String, @Query("close_reason_id") closeReasonId: Int): Observable<Response<OrderCloseResponse>>

    @POST("wsc.trade.order/1.0.0/confirm")
    fun confirmOrder(@Query("orderNo") orderNo: String): Observable<Response<LocalOrderResponse>>

    @POST("wsc.trade.order/1.0.0/reject")
    fun rejectOrder(@Query("orderNo") orderNo: String, @Query("cancelReason") cancelReason: String): Observable<Response<LocalOrderResponse>>

    @FormUrlEncoded
    @POST("kdt.trade.selffetchcode/1.0.0/sellerApply")
    fun verifyOrder(@Field("order_no") tid: String?, @Field("admin_id") admin_id: String?): Observable<Response<VerifyTradeResponse>>

    /**
     * This list is fetched by GET, while the reject reasons below are fetched by POST, and neither
     * takes any parameters.
     */
    @GET("wsc.app.order.closereason/1.0.0/get")
    fun getTradeCloseReasons(): Observable<Response<OrderCloseReasonsResponse>>

    @POST("wsc.trade.order.reject.reason/1.0.0/get")
    fun getRejectOrderReasons(): Observable<Response<RejectOrderReasonsResponse>>

    @GET("wsc.app.trade.gift.sendurl/1.0.0/get")
    fun getGiftH5Url(@Query("orderNo") orderNo: String): Observable<Response<GiftH5Response>>

    /**
     * activityType is passed as an Int query value along with the order number.
     */
    @GET("wsc.app.trade.tuanid/1.0.0/get")
    fun getOrderTuanId(@Query("orderNo") orderNo: String, @Query("activityType") activityType: Int): Observable<Response<OrderTuanIdResponse>>
}
