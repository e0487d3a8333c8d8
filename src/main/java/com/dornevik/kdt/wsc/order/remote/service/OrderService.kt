/*
 * Declares the Retrofit endpoints for order lists and searches, their filter options, remark
 * edits, price changes and the shop's order limit. The list calls take a free-form query map. The
 * filter-option calls take the shop and admin ids as Long query values. Remark and price edits
 * post a form map that the caller builds. Each method returns an Observable of the raw Response.
 */
package com.dornevik.kdt.wsc.order.remote.service

import com.dornevik.kdt.wsc.order.remote.response.OrderLimitResponse
import com.dornevik.kdt.wsc.order.remote.response.OrderModifyPriceOldResponse
import com.dornevik.kdt.wsc.order.remote.response.OrderModifyPriceResponse
import com.dornevik.kdt.wsc.order.remote.response.OrderRemarkEditResponse
import com.dornevik.kdt.wsc.order.remote.response.PriceLastUpdateResponse
import com.dornevik.kdt.wsc.order.remote.response.TradeCategoryListResponse
import com.dornevik.kdt.wsc.order.remote.response.TradeListResponse
import com.dornevik.kdt.wsc.order.remote.response.TradeRefundListResponse
import com.dornevik.kdt.wsc.order.remote.response.TradeStateListResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface OrderService {

    @GET("wsc.app.trade.list/1.0.0/get")
    fun getOrderList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): Observable<Response<TradeListResponse>>

    /**
     * This takes the same kind of map as getOrderList but calls the refund list endpoint.
     */
    @GET("wsc.app.trade.refund.list/1.0.0/get")
    fun getOrderRefundList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): Observable<Response<TradeRefundListResponse>>

    /**
     * The keys are not fixed here; the caller's map becomes the form body as it is.
     */
    @FormUrlEncoded
    @POST("wsc.app.order/1.0.0/remark")
    fun editOrderRemark(@FieldMap params: Map<String, String>): Observable<Response<OrderRemarkEditResponse>>

    //获取订单类型
    @POST("wsc.app.trade.state.params/1.0.0/get")
    fun getTradeStateList(@Query("kdtId") kdtId: Long,@Query("adminId") adminId: Long, @Query("hasAll") hasAll:Int): Observable<Response<TradeStateListResponse>>
    //获取退款订单类型
    @POST("wsc.app.trade.refund.state.params/1.0.0/get")
    fun getTradeRefundStateList(@Query("kdtId") kdtId: Long,@Query("adminId") adminId: Long, @Query("hasAll") hasAll:Int): Observable<Response<TradeStateListResponse>>
    //获取订单拓展类型
    @POST("wsc.app.trade.search/1.0.0/categories")
    fun getTradeCategoriesList(@Query("kdtId") kdtId: Long,@Query("adminId") adminId: Long): Observable<Response<TradeCategoryListResponse>>
    //获取退款订单拓展类型
    @POST("wsc.app.trade.refund.search.params/1.0.0/get")
    fun getRefundTradeCategoriesList(@Query("kdtId") kdtId: Long,@Query("adminId") adminId: Long): Observable<Response<TradeCategoryListResponse>>

    //最后一次改价信息
    @POST("kdt.trade.price.lastupdate/1.0.0/get")
    fun getPriceLastUpdateInfo(@Query("tid") orderNo: String): Observable<Response<PriceLastUpdateResponse>>


    /**
     * This method and orderOldChangePrice post to different endpoints and return different
     * response types, so the caller must choose which one to use.
     */
    @FormUrlEncoded
    @POST("wsc.app.order/1.0.0/changeprice")
    fun orderChangePrice(@FieldMap params: Map<String, String>): Observable<Response<OrderModifyPriceResponse>>

    @FormUrlEncoded
    @POST("kdt.trade.price/1.0.0/update")
    fun orderOldChangePrice(@FieldMap params: Map<String, String>): Observable<Response<OrderModifyPriceOldResponse>>

    //获取店铺订单限制
    @GET("wsc.app.order.limit/1.0.0/get")
    fun getShopOrderLimit(): Observable<Response<OrderLimitResponse>>
}
