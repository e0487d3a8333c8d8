/*
 * Retrofit interface for the Carmen gateway. Every call is a form-encoded POST whose fields come
 * from a flattened request map, and the token travels as the access_token query parameter. Replies
 * are wrapped in NetCarmenObjectResponse, which CarmenServiceImpl unwraps.
 */
package com.youzan.device.printer.cloudinfo

import io.reactivex.Observable
import kotlin.jvm.JvmSuppressWildcards
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Stops Kotlin from emitting a wildcard for Any in the Map type, because Retrofit rejects
 * parameter types that contain wildcards.
 */
@JvmSuppressWildcards
interface CloudPrinterCarmenService {
    @FormUrlEncoded
    @POST("youzan.iot.arena.peripheral/1.0.0/saveorupdate")
    fun saveOrUpdatePeripheral(@FieldMap fields: Map<String, @JvmSuppressWildcards Any>?,
                               @Query("access_token") access_token: String): Observable<NetCarmenObjectResponse<Long>>

    @FormUrlEncoded
    @POST("youzan.iot.arena.peripheral/1.0.0/delete")
    fun deletePeripheral(@FieldMap fields: Map<String, @JvmSuppressWildcards Any>?,
                         @Query("access_token") access_token: String): Observable<NetCarmenObjectResponse<Boolean>>


    /**
     * Both print endpoints return Call rather than Observable, so CarmenServiceImpl can run them
     * synchronously with execute().
     */
    @FormUrlEncoded
    @POST("youzan.iot.arena.cloudprinter/1.0.0/printbyorderno")
    fun printByOrderNo(@FieldMap fields: Map<String, @JvmSuppressWildcards Any>?,
                       @Query("access_token") access_token: String): Call<NetCarmenObjectResponse<String>>


    @FormUrlEncoded
    @POST("youzan.iot.arena.cloudprinter/1.0.0/printbydevice")
    fun printByDevice(@FieldMap fields: Map<String, @JvmSuppressWildcards Any>?,
                      @Query("access_token") access_token: String): Call<NetCarmenObjectResponse<String>>

    @FormUrlEncoded
    @POST("youzan.iot.arena.cloudprinter/1.0.0/querydevicestatus")
    fun queryDeviceStatus(@FieldMap fields: Map<String, @JvmSuppressWildcards Any>?,
                          @Query("access_token") access_token: String): Observable<NetCarmenObjectResponse<PrinterState>>

    @FormUrlEncoded
    @POST("youzan.retail.peripheral.equipment/1.0.0/querypage")
    fun queryDevicesPage(@FieldMap fields: Map<String, @JvmSuppressWildcards Any>?,
                         @Query("access_token") access_token: String): Observable<NetCarmenObjectResponse<QueryDevicesResult>>
}
