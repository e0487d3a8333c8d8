/*
 * Declares the Retrofit calls for the cloud printing backend. Each call returns an Observable of
 * the raw Retrofit Response, so callers can compose RemoteTransformerRx2 onto it. Every argument
 * is sent as a URL query parameter, even on the POST calls, and Retrofit leaves out any query
 * parameter whose argument is null.
 */
package com.dornevik.print.wscprint.remote.service

import com.dornevik.print.wscprint.remote.response.PrintOrderResponse
import com.dornevik.print.wscprint.remote.response.PrintUpgradeStatusResponse
import com.dornevik.print.wscprint.remote.response.UnPrintResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface PrinterService {
    @POST("youzan.iot.arena.printupgrade.upgradestatus/1.0.0/query")
    fun queryPrintUpgradeStatus(
            @Query("retail_source") retailSource: String
    ): Observable<Response<PrintUpgradeStatusResponse>>

    /**
     * Returns the same PrintOrderResponse type as the two instruction calls below; a null
     * secondaryUnitId leaves secondary_unit_id out of the request.
     */
    @POST("youzan.iot.arena.cloudprinter.printjob/1.0.0/stateupdate")
    fun updatePrintJobState(
            @Query("retail_source") retailSource: String,
            @Query("keywords") keywords: String,
            @Query("job_state") jobState: Int,
            @Query("secondary_unit_id") secondaryUnitId: Long?
    ): Observable<Response<PrintOrderResponse>>

    /**
     * equipmentTypeIds is a single string, so several type ids must already be joined by the
     * caller.
     */
    @POST("youzan.iot.arena.cloudprinter/1.0.0/pullprintinstructions")
    fun pullPrintInstructions(
            @Query("retail_source") retailSource: String,
            @Query("order_no") orderNo: String,
            @Query("biz") biz: String,
            @Query("equipment_type_ids") equipmentTypeIds: String,
            @Query("extra_info") extraInfo: String,
            @Query("secondary_unit_id") secondaryUnitId: Long?
    ): Observable<Response<PrintOrderResponse>>

    /**
     * Unlike the pull call, orderNo and code are nullable here, so either one can be dropped from
     * the query.
     */
    @POST("youzan.iot.arena.cloudprinter/1.0.0/verifyprintinstructions")
    fun verifyPrintInstructions(
            @Query("retail_source") retailSource: String,
            @Query("order_no") orderNo: String?,
            @Query("biz") biz: String,
            @Query("code") code: String?,
            @Query("equipment_type_ids") equipmentTypeIds: String,
            @Query("extra_info") extraInfo: String,
            @Query("secondary_unit_id") secondaryUnitId: Long?
    ): Observable<Response<PrintOrderResponse>>

    /**
     * Page and size are required ints, while a null start or end time is left out of the query.
     */
    @GET("youzan.ebiz.mallshop.printer.compensate.orders/1.0.0/search")
    fun searchCompensateOrders(
            @Query("start_time") startTime: String?,
            @Query("end_time") endTime: String?,
            @Query("status") status: Int,
            @Query("page") page: Int,
            @Query("size") size: Int
    ): Observable<Response<UnPrintResponse>>

    /**
     * Runs the same search as above with an extra store_id parameter, which is left out when
     * storeId is null.
     */
    @GET("youzan.ebiz.mallshop.printer.multistore.compensate.orders/1.0.0/search")
    fun searchMultiStoreCompensateOrders(
            @Query("start_time") startTime: String?,
            @Query("end_time") endTime: String?,
            @Query("status") status: Int,
            @Query("store_id") storeId: String?,
            @Query("page") page: Int,
            @Query("size") size: Int
    ): Observable<Response<UnPrintResponse>>
}
