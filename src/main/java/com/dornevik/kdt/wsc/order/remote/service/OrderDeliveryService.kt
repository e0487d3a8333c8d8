/*
 * Declares the Retrofit endpoints for an order's delivery: checking whether a delivery can be
 * cancelled, cancelling it, calling a deliverer again, adding a tip, reading tip info and
 * cancelling automatic delivery. Every method posts form-encoded fields taken from a map the
 * caller builds. Each returns an RxJava Observable of the raw Retrofit Response, so callers see
 * HTTP status and body together, and the request is sent only when they subscribe.
 */
package com.dornevik.kdt.wsc.order.remote.service

import com.dornevik.kdt.wsc.order.remote.response.AddTipResponse
import com.dornevik.kdt.wsc.order.remote.response.AutoDeliveryResponse
import com.dornevik.kdt.wsc.order.remote.response.CancelDeliveryResponse
import com.dornevik.kdt.wsc.order.remote.response.DeliveryCancelCheckResponse
import com.dornevik.kdt.wsc.order.remote.response.DeliveryTipInfoResponse
import com.dornevik.kdt.wsc.order.remote.response.ReCallDeliveryResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

//配送
interface OrderDeliveryService {

    /**
     * The check endpoint is separate from the cancel at cancelDeliverer, and nothing here makes
     * callers run it first.
     */
    @POST("wsc.logistics.canceldelivery.check/1.0.0/get")
    @FormUrlEncoded
    fun cancelDeliveryCheck(@FieldMap params: Map<String, String>): Observable<Response<DeliveryCancelCheckResponse>>

    @POST("wsc.logistics.canceldelivery/1.0.0/get")
    @FormUrlEncoded
    fun cancelDeliverer(@FieldMap params: Map<String, String>): Observable<Response<CancelDeliveryResponse>>

    @POST("wsc.logistics.redelivery/1.0.0/get")
    @FormUrlEncoded
    fun reCallDeliverer(@FieldMap params: Map<String, String>): Observable<Response<ReCallDeliveryResponse>>

    @POST("wsc.logistics.addtips/1.0.0/get")
    @FormUrlEncoded
    fun addFee(@FieldMap params: Map<String, String>): Observable<Response<AddTipResponse>>

    /**
     * This is the only endpoint here under the wsc.delivery prefix and the only one at version
     * 1.0.1; the others are wsc.logistics at 1.0.0.
     */
    @POST("wsc.delivery.tipinfo/1.0.1/get")
    @FormUrlEncoded
    fun deliveryTipInfo(@FieldMap params: Map<String, String>): Observable<Response<DeliveryTipInfoResponse>>

    @POST("wsc.logistics.cancelautodelivery/1.0.0/get")
    @FormUrlEncoded
    fun cancelAutoDelivery(@FieldMap params: Map<String, String>): Observable<Response<AutoDeliveryResponse>>
}
