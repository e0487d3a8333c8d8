/*
 * Retrofit declarations for printer calls with no store scope: a test ticket, ticket text for one
 * order or a batch, and printer create and delete. Each has a store-scoped twin in
 * LocalPrinterMultiStoreService except the test ticket. For that reason LocalPrinterServiceImp
 * always sends the test ticket here. Every call returns an Rx Observable of the raw Retrofit
 * Response.
 */
package com.dornevik.kdt.business.print.service.remote;

import com.dornevik.kdt.business.print.service.entity.ResultEntity;
import com.dornevik.kdt.business.print.service.response.LocalPrintContentItem;
import com.dornevik.kdt.business.print.service.response.LocalPrinterResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 打印
 */
public interface LocalPrinterService {

    /**
     * 获取测试内容
     */
    @FormUrlEncoded
    @POST("youzan.ebiz.mallshop.printer.bluetooth.ticketcontent.test/1.0.0/get")
    Observable<Response<LocalPrinterResponse>> getTestTicketContent(
            @Field("print_times") int printTimes, @Field("paper_width") String paperWidth, @Field("ticket_style_id") long ticketStyleId);

    /*
     * 获取单订单小票内容
     */
    @GET("youzan.ebiz.mallshop.printer.bluetooth.ticketcontent/1.0.0/get")
    Observable<Response<LocalPrinterResponse>> getTicketContent(
            @Query("ticket_style_id") long ticket_style_id, @Query("order_no") String order_no,
            @Query("paper_width") String paper_width);

    /*
     * 删除打印机
     */
    @FormUrlEncoded
    @POST("youzan.ebiz.mallshop.printer.bluetooth/1.0.0/delete")
    Observable<Response<RemoteResponse<ResultEntity>>> deletePrinter(@FieldMap Map<String, String> params);


    /**
     * 批量获取后端打印文本
     */
    @GET("youzan.ebiz.mallshop.printer.bluetooth.ticketcontent.batch/1.0.0/list")
    Observable<Response<RemoteResponse<List<LocalPrintContentItem>>>> getBatchTicketContent(
            @Query("ticket_style_id") long ticket_style_id, @Query("order_nos") String order_noes,
            @Query("paper_width") String paper_width);


    /**
     * Posts the caller's map as form fields unchanged; LocalPrinterServiceImp calls this only when
     * the store id is empty, so no store_id is added.
     */
    @FormUrlEncoded
    @POST("youzan.ebiz.mallshop.printer.bluetooth/1.0.0/create")
    Observable<Response<RemoteResponse<ResultEntity>>> createPrinter(@FieldMap Map<String, String> params);
}
