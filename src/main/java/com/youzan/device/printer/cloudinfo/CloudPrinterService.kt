/*
 * Retrofit interface for the same printer operations under a path scheme that puts the version
 * after the method name. Unlike CloudPrinterCarmenService, it sends each request object as a
 * serialized @Body and declares the bare result type with no envelope. The print calls again
 * return Call for synchronous use.
 */
package com.youzan.device.printer.cloudinfo

import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface CloudPrinterService {
    @POST("youzan.iot.arena.peripheral.saveorupdate/1.0.0")
    fun saveOrUpdatePrinter(@Body printer: BindDeviceReq, @Query("access_token") accessToken: String): Observable<Long>

    @POST("youzan.iot.arena.peripheral.delete/1.0.0")
    fun removePrinter(@Body printer: RemoveDeviceReq, @Query("access_token") accessToken: String): Observable<Boolean>

    @POST("youzan.iot.arena.cloudprinter.printbydevice/1.0.0")
    fun printByDevice(@Body print: PrintReq, @Query("access_token") accessToken: String): Call<String>

    @POST("youzan.iot.arena.cloudprinter.printbyorderno/1.0.0")
    fun printByOrderNo(@Body print: IotPrintReq, @Query("access_token") accessToken: String): Call<String>

    @POST("youzan.iot.arena.cloudprinter.querydevicestatus/1.0.0")
    fun queryPrinterState(@Body print: QueryStateReq, @Query("access_token") accessToken: String): Observable<PrinterState>

    @POST("youzan.iot.arena.peripheral.pagequery/1.0.0")
    fun queryDevicesPage(@Body req: QueryDevicesBifrostReq, @Query("access_token") accessToken: String): Observable<BifrostQueryDevicesResult>
}
