/*
 * Retrofit declarations for seller order operations: fetching lists and details, delaying and
 * confirming shipping, closing refunds, changing prices, listing close reasons and verifying an
 * order by number. Each returns an RxJava 1 Observable of the raw Response. Calls that take a map
 * send it as form fields, so callers set the keys each endpoint needs.
 */
package com.dornevik.kdt.business.trade.remote;

import com.dornevik.kdt.business.trade.remote.response.DelayTimeListResponse;
import com.dornevik.kdt.business.trade.remote.response.OrderChangePriceResponse;
import com.dornevik.kdt.business.trade.remote.response.PeriodOrderDelayDeliverResponse;
import com.dornevik.kdt.business.trade.remote.response.PeriodOrderLastTimeResponse;
import com.dornevik.kdt.business.trade.remote.response.SendGoodsResponse;
import com.dornevik.kdt.business.trade.remote.response.TradeCloseReasonResponse;
import com.dornevik.kdt.business.trade.remote.response.TradeDetailResponse;
import com.dornevik.kdt.business.trade.remote.response.TradeItemDetailResponse;
import com.dornevik.kdt.business.trade.remote.response.TradeListResponse;
import com.dornevik.kdt.business.trade.remote.response.VerifyTradeResponse;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface TradeService {

    /**
     * Deprecated single-trade lookup by tid; getOrderDetail and getOrderDetailWithHqSend are the
     * other detail calls.
     */
    @Deprecated
    @FormUrlEncoded
    @POST("youzan.trade/3.0.0/get")
    Observable<Response<TradeDetailResponse>> getTradeDetail(@Field("tid") String tradeTid);

    /**
     * Shares its path with getOrderDetailWithHqSend but parses into TradeItemDetailResponse; a
     * null needCloudDeliver is dropped from the query.
     */
    @GET("wsc.app.order.detail/1.0.0/get")
    Observable<Response<TradeItemDetailResponse>> getOrderDetail(
            @Query("tid") String orderTid,
            @Query("needCloudDeliver") Boolean needCloudDeliver);

    /**
     * Calls the same endpoint as getOrderDetail with an extra supportHqSendGoods query, and parses
     * into TradeDetailResponse instead.
     */
    @GET("wsc.app.order.detail/1.0.0/get")
    Observable<Response<TradeDetailResponse>> getOrderDetailWithHqSend(
            @Query("tid") String orderTid,
            @Query("needCloudDeliver") Boolean needCloudDeliver,
            @Query("supportHqSendGoods") Boolean supportHqShip);

    /**
     * 获取延期发货时间列表
     *
     * @return delayTimeListResponse
     */
    @FormUrlEncoded
    @POST("youzan.logistics.online.delaylist/1.0.0/get")
    Observable<Response<DelayTimeListResponse>> getDelayTimeList(
            @Field("tid") String tradeTid,
            @Field("issue") String delayIssue);

    /**
     * Every map entry becomes one form field, and a null key or value makes Retrofit throw before
     * sending.
     */
    @FormUrlEncoded
    @POST("wsc.app.order.list/1.0.1/get")
    Observable<Response<TradeListResponse>> getTradeList(@FieldMap Map<String, String> attributeMap);

    /**
     * Deprecated GET that returns the same TradeItemDetailResponse type as getOrderDetail.
     */
    @Deprecated
    @GET("kdt.trade/1.0.0/get")
    Observable<Response<TradeItemDetailResponse>> getTradeItem(
            @Query("tid") String orderTid);

    /**
     * 取消延期发货
     */
    @FormUrlEncoded
    @POST("youzan.logistics.online/3.0.0/canceldelay")
    Observable<Response<PeriodOrderDelayDeliverResponse>> cancelDelayDeliver(@FieldMap Map<String, String> attributeMap);

    /**
     * 延期发货
     */
    @FormUrlEncoded
    @POST("youzan.logistics.online/3.0.0/delay")
    Observable<Response<PeriodOrderDelayDeliverResponse>> delayDeliver(@FieldMap Map<String, String> attributeMap);

    /**
     * Returns SendGoodsResponse, the same type as confirmOnlineSendGoods, which posts to a
     * different path.
     */
    @FormUrlEncoded
    @POST("wsc.app.order.send/1.0.0/confirm")
    Observable<Response<SendGoodsResponse>> confirmSendGoods(@FieldMap Map<String, String> attributeMap);

    /**
     * The map values are Objects, which Retrofit turns into form strings through its string
     * converter, by default toString; the result is a BaseResponse.
     */
    @FormUrlEncoded
    @POST("youzan.trade.safegurad.refund.close.by.seller/1.0.0/update")
    Observable<Response<BaseResponse>> closeRefundBySeller(@FieldMap Map<String, Object> attributeMap);

    /**
     * Parses into TradeListResponse like getTradeList, though it posts to a different endpoint.
     */
    @FormUrlEncoded
    @POST("youzan.trades.sold/3.0.0/get")
    Observable<Response<TradeListResponse>> getSoldTrades(@FieldMap Map<String,String> tradeMap);

    @FormUrlEncoded
    @POST("kdt.logistics.online/1.0.0/confirm")
    Observable<Response<SendGoodsResponse>> confirmOnlineSendGoods(
            @FieldMap Map<String, String> jsonObject
    );

    /**
     * Parameterless GET for the list of reasons offered when closing a trade.
     */
    @GET("wsc.app.order.closereason/1.0.0/get")
    Observable<Response<TradeCloseReasonResponse>> getTradeCloseReasons();

    @FormUrlEncoded
    @POST("kdt.ump.periodbuy.lasttime/3.0.0/get")
    Observable<Response<PeriodOrderLastTimeResponse>> getPeriodOrderLastTime(@FieldMap Map<String,String> attributeMap);

    /**
     * The price change fields come entirely from the map, so the caller must supply every value
     * the endpoint requires.
     */
    @FormUrlEncoded
    @POST("wsc.app.order/1.0.0/changeprice")
    Observable<Response<OrderChangePriceResponse>> orderChangePrice(@FieldMap Map<String,String> attributeMap);

    /**
     * 卖家委托校验
     */
    @FormUrlEncoded
    @POST("kdt.trade.selffetchcode/1.0.0/sellerApply")
    Observable<Response<VerifyTradeResponse>> verifyOrder(@Field("order_no") String orderNum, @Field("admin_id") String adminId);
}
