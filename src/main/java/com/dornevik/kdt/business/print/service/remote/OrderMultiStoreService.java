package com.dornevik.kdt.business.print.service.remote;

import com.dornevik.kdt.business.print.service.response.LocalUnPrinterListResponse;
import com.dornevik.kdt.business.print.service.response.UnPrintResponse;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 多门店
 */
public interface OrderMultiStoreService {

    /**
     * 按条件查询补偿记录
     */
    @GET("youzan.ebiz.mallshop.printer.multistore.compensaterecord/1.0.0/search")
    Observable<Response<LocalUnPrinterListResponse>> searchCompensateRecords(
            @Query("ticket_style_id") long ticketStyleId, @Query("start_time") String startTime, @Query("status") int status,
            @Query("paper_width") String paperWidth, @Query("store_id") String storeId, @Query("size") int size);

    /**
     * 按条件查询订单
     */
    @GET("youzan.ebiz.mallshop.printer.multistore.compensate.orders/1.0.0/search")
    Observable<Response<UnPrintResponse>> searchCompensateOrders(@Query("start_time") String startTime,
                                           @Query("end_time") String endTime,
                                           @Query("status") int status, @Query("store_id") String storeId,
                                           @Query("page") int page, @Query("size") int size);


}
