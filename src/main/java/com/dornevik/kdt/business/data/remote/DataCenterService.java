/*
 * Declares the Retrofit endpoints of the data center. Each method names a path relative to the
 * base URL and returns an rx Observable that sends the request once it is subscribed, then emits a
 * Response holding the converted body. GET methods put their arguments in the query string, and
 * the @FormUrlEncoded POSTs send them as form fields. Order, browse, fans and overview calls
 * follow a detail, column and top-or-trend pattern keyed by type and current. With Response<T>, a
 * non-2xx reply is emitted with a null body instead of failing the stream, so callers check it
 * first.
 */
package com.dornevik.kdt.business.data.remote;

import com.dornevik.kdt.business.data.remote.response.ColumnResponse;
import com.dornevik.kdt.business.data.remote.response.DataFlowGoodsTopResponse;
import com.dornevik.kdt.business.data.remote.response.DataTradesGoodsTopResponse;
import com.dornevik.kdt.business.data.remote.response.FansCompositionResponse;
import com.dornevik.kdt.business.data.remote.response.OffLineJobResponse;
import com.dornevik.kdt.business.data.remote.response.QuotaResponse;
import com.dornevik.kdt.business.data.remote.response.ShopLogoResponse;
import com.dornevik.kdt.business.data.remote.response.StoreMgrHistoryDataResponse;
import com.dornevik.kdt.business.data.remote.response.SummaryResponse;
import com.dornevik.kdt.business.data.remote.response.TrendResponse;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 数据中心相关api
 */
public interface DataCenterService {

    /**
     * dateType and currentDay are ints here, and all three arguments go into the query string.
     */
    @GET("bigdata.datacenter.gurad/1.0.0/offlinejob")
    Observable<Response<OffLineJobResponse>> getOffLineJob(@Query("dateType") int dateType, @Query("app") String app, @Query("currentDay") int currentDay);

    /**
     * Here dateType is a String and the ids are long, unlike the int fields of the POST calls; the
     * body holds general, detail and top-goods sections.
     */
    @GET("youzan.ebiz.stats.multistore.datas/1.0.0/query")
    Observable<Response<StoreMgrHistoryDataResponse>> getMultiStoreData(@Query("storeId") String storeId, @Query("kdtId") long kdtId, @Query("dateType") String dateType, @Query("queryDay") long queryDay);

    @GET("youzan.shop.copyright/1.0.0/get")
    Observable<Response<ShopLogoResponse>> getShopLogo();

    /**
     * Uses the same path as DataTask.loadFansInfo, and both end in a DashBoardFansInfoItem; no
     * body fields are sent.
     */
    @POST("kdt.dashboard.fans/1.0.0/info")
    Observable<Response<FansCompositionResponse>> getFansComposition();

    /**
     * In each group, detail and column take type as an int while top takes it as a String.
     */
    @FormUrlEncoded
    @POST("bigdata.datacenter.order/1.0.0/detail")
    Observable<Response<QuotaResponse>> getOrderDetail(@Field("type") int type, @Field("current") String current);

    /**
     * Column calls add count to the detail fields; ColumnResponse parses the reply as a list of
     * chart items.
     */
    @FormUrlEncoded
    @POST("bigdata.datacenter.order/1.0.0/column")
    Observable<Response<ColumnResponse>> getOrderColumn(@Field("type") int type, @Field("current") String current, @Field("count") int count);

    @FormUrlEncoded
    @POST("bigdata.datacenter.order/1.0.0/top")
    Observable<Response<DataTradesGoodsTopResponse>> getOrderTopGoods(@Field("type") String type, @Field("current") String current);

    @FormUrlEncoded
    @POST("bigdata.datacenter.browse/1.0.0/detail")
    Observable<Response<QuotaResponse>> getBrowseDetail(@Field("type") int type, @Field("current") String current);

    @FormUrlEncoded
    @POST("bigdata.datacenter.browse/1.0.0/column")
    Observable<Response<ColumnResponse>> getBrowseColumn(@Field("type") int type, @Field("current") String current, @Field("count") int count);

    @FormUrlEncoded
    @POST("bigdata.datacenter.browse/1.0.0/top")
    Observable<Response<DataFlowGoodsTopResponse>> getBrowseTopGoods(@Field("type") String type, @Field("current") String current);

    @FormUrlEncoded
    @POST("bigdata.datacenter.fans/1.0.0/detail")
    Observable<Response<QuotaResponse>> getFansDetail(@Field("type") int type, @Field("current") String current);

    @FormUrlEncoded
    @POST("bigdata.datacenter.fans/1.0.0/column")
    Observable<Response<ColumnResponse>> getFansColumn(@Field("type") int type, @Field("current") String current, @Field("count") int count);

    /**
     * Sends the same fields as getFansColumn but parses the reply into TrendResponse rather than a
     * chart list.
     */
    @FormUrlEncoded
    @POST("bigdata.datacenter.fans/1.0.0/trend")
    Observable<Response<TrendResponse>> getFansTrend(@Field("type") int type, @Field("current") String current, @Field("count") int count);

    /**
     * The overview detail parses into SummaryResponse, a single item, where the other detail calls
     * yield a QuotaResponse list.
     */
    @FormUrlEncoded
    @POST("bigdata.datacenter.overview/1.0.0/detail")
    Observable<Response<SummaryResponse>> getOverviewDetail(@Field("type") int type, @Field("current") String current);

    @FormUrlEncoded
    @POST("bigdata.datacenter.overview/1.0.0/column")
    Observable<Response<ColumnResponse>> getOverviewColumn(@Field("type") int type, @Field("current") String current, @Field("count") int count);

    /**
     * hqKdtId is a boxed Long here and in getChainTradeTopGoods, so a null leaves the field out;
     * getChainTradeDetail's primitive long always sends it.
     */
    @FormUrlEncoded
    @POST("wsc.app.datacenter.chain.trade.column/1.0.0/get")
    Observable<Response<ColumnResponse>> getChainTradeColumn(@Field("hqKdtId") Long hqKdtId, @Field("type") int type, @Field("current") String current, @Field("count") int count);

    @FormUrlEncoded
    @POST("wsc.app.datacenter.chain.trade.detail/1.0.0/get")
    Observable<Response<QuotaResponse>> getChainTradeDetail(@Field("hqKdtId") long hqKdtId, @Field("type") int type, @Field("current") String current);

    @FormUrlEncoded
    @POST("wsc.app.datacenter.chain.trade.topgoods/1.0.0/get")
    Observable<Response<DataTradesGoodsTopResponse>> getChainTradeTopGoods(@Field("hqKdtId") Long hqKdtId, @Field("type") String type, @Field("current") String current);


}
