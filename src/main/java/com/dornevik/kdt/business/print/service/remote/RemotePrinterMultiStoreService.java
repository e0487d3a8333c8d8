/*
 * Retrofit declarations for printers within one store: listing them, creating one from a field
 * map, sending an order to a printer by id, and listing linked printers. The read calls pass
 * store_id as a query and printOrder sends it as a form field. Create takes only the caller's map.
 * Each call returns an Rx Observable of the raw Retrofit Response.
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

/**
 * 打印多门店
 */
public interface RemotePrinterMultiStoreService {

    /**
     * Searches the printers of the given store; the response body maps to PrintListResponse.
     */
    @GET("youzan.ebiz.mallshop.printer.multistore/1.0.0/search")
    Observable<Response<PrintListResponse>> searchPrinters(
            @Query("store_id") String store_id);

    /*
     * 创建打印机多门店
     */
    @FormUrlEncoded
    @POST("youzan.ebiz.mallshop.printer.multistore/1.0.0/create")
    Observable<Response<RemoteResponse<Integer>>> createMultiStorePrinter(@FieldMap Map<String, String> fields);


    /*
     * 打印小票多门店
     */
    @FormUrlEncoded
    @POST("youzan.ebiz.mallshop.printer.multistore/1.0.0/printorder")
    Observable<Response<RemoteResponse<Boolean>>> printOrder(@Field("printer_id") long id, @Field("order_no") String order_no,
                                                             @Field("store_id") String store_id);

    /**
     * 在线打印机搜索接口
     */
    @GET("youzan.ebiz.mallshop.printer/1.0.0/listalllinkedprinters")
    Observable<Response<WifiOnlinePrinterListResponse>> listLinkedPrinters(
            @Query("store_id") String store_id);
}
