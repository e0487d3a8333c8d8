/*
 * Retrofit declarations for order compensation records without a store scope: updating one or many
 * record statuses, and searching records or orders. The update calls are form posts that put
 * status in the body and the order numbers in the URL query. OrderServiceImp uses the searches
 * here only when no store id is set. It uses the updates here for every shop.
 */
package com.dornevik.kdt.business.print.service.remote;

import com.dornevik.kdt.business.print.service.response.LocalUnPrinterListResponse;
import com.dornevik.kdt.business.print.service.response.UnPrintResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 订单补偿打印
 */
public interface OrderService {

    /**
     * 更新单个补偿记录
     */
    @FormUrlEncoded
    @POST("youzan.ebiz.mallshop.printer.compensaterecord.status/1.0.0/update")
    Observable<Response<RemoteResponse<Boolean>>> updateStatus(
            @Field("status") int status, @Query("order_no") String orderNo);

    /**
     * 按条件查询补偿记录
     */
    @GET("youzan.ebiz.mallshop.printer.compensaterecord/1.0.0/search")
    Observable<Response<LocalUnPrinterListResponse>> searchCompensateRecords(
            @Query("ticket_style_id") long ticketStyleId, @Query("start_time") String startTime,
            @Query("status") int status,
            @Query("paper_width") String paperWidth, @Query("size") int size);

    /**
     * 按条件查询订单
     */
    @GET("youzan.ebiz.mallshop.printer.compensate.orders/1.0.0/search")
    Observable<Response<UnPrintResponse>> searchCompensateOrders(@Query("start_time") String startTime,
                                           @Query("end_time") String endTime,
                                           @Query("status") int status,
                                           @Query("page") int page, @Query("size") int size);


    /**
     * Retrofit needs at least one Field in a form-encoded method; here that is status, while
     * order_nos goes in the query.
     */
    @FormUrlEncoded
    @POST("youzan.ebiz.mallshop.printer.compensaterecord.status.batch/1.0.0/update")
    Observable<Response<RemoteResponse<Boolean>>> batchUpdateStatus(@Field("status") int status,
                                                 @Query("order_nos") String orderNos);
}
