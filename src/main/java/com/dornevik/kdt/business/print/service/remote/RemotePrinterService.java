/*
 * Declares the Retrofit endpoints that RemotePrinterServiceImp uses when the shop has no store id,
 * and for the calls it never routes elsewhere. These endpoints search, create, update, delete,
 * connect and disconnect printers, and print an order or a test ticket. Each method returns an
 * RxJava Observable of the raw Retrofit Response, so callers see the HTTP status and unwrap the
 * body themselves.
 */
package com.dornevik.kdt.business.print.service.remote;

import com.dornevik.kdt.business.print.service.WifiOnlinePrinterListResponse;
import com.dornevik.kdt.business.print.service.response.PrintListResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface RemotePrinterService {

    /**
     * This search takes no store filter, so RemotePrinterServiceImp calls it only when the current
     * store id is empty.
     */
    @GET("youzan.ebiz.mallshop.printer/1.0.0/search")
    Observable<Response<PrintListResponse>> searchPrinters();

    @FormUrlEncoded
    @POST("youzan.ebiz.mallshop.printer/1.0.0/connect")
    Observable<Response<RemoteResponse<Boolean>>> connectPrinter(@Field("id") long printerId);

    /**
     * On this path the order carries no store; the multi-store variant adds the store id as a
     * third argument.
     */
    @FormUrlEncoded
    @POST("youzan.ebiz.mallshop.printer/1.0.0/printorder")
    Observable<Response<RemoteResponse<Boolean>>> printOrder(@Field("printer_id") long printerId,
            @Field("order_no") String orderNo);

    /**
     * Each test-print setting travels as its own form field, and printTimes is sent as its decimal
     * text.
     */
    @FormUrlEncoded
    @POST("youzan.ebiz.mallshop.printer.test/1.0.0/print")
    Observable<Response<RemoteResponse<Boolean>>> printTestTicket(@Field("ticket_style_id") long ticketStyleId,
            @Field("printer_brand") String brand, @Field("print_times") int printTimes,
            @Field("paper_width") String paperWidth,
            @Field("device_no") String deviceNo,
            @Field("device_key") String deviceKey);

    /**
     * store_id goes into the URL query string, and RemotePrinterServiceImp passes "0" here when it
     * has no store id.
     */
    @GET("youzan.ebiz.mallshop.printer/1.0.0/listalllinkedprinters")
    Observable<Response<WifiOnlinePrinterListResponse>> listLinkedPrinters(@Query("store_id") String storeId);

    /**
     * Each map entry becomes one form field, so the caller chooses the key names; the body wraps
     * an Integer rather than the Boolean of the other writes.
     */
    @FormUrlEncoded
    @POST("youzan.ebiz.mallshop.printer/1.0.0/create")
    Observable<Response<RemoteResponse<Integer>>> createPrinter(
            @FieldMap Map<String, String> printer);

    @FormUrlEncoded
    @POST("youzan.ebiz.mallshop.printer/1.0.0/delete")
    Observable<Response<RemoteResponse<Boolean>>> deletePrinter(@Field("id") long id);

    @FormUrlEncoded
    @POST("youzan.ebiz.mallshop.printer/1.0.0/update")
    Observable<Response<RemoteResponse<Boolean>>> updatePrinter(@FieldMap Map<String, String> printer);

    @FormUrlEncoded
    @POST("youzan.ebiz.mallshop.printer/1.0.0/disconnect")
    Observable<Response<RemoteResponse<Boolean>>> disconnectPrinter(@Field("id") long id);

}
