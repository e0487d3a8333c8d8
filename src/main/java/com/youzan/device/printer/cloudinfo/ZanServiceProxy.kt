/*
 * Gateway-independent contract for cloud printer operations. The two print calls run synchronously
 * and may throw IOException, while the query, bind, remove and state calls return RxJava
 * Observables. Every call takes the retail source apart from its request.
 */
package com.youzan.device.printer.cloudinfo

import io.reactivex.Observable

import java.io.IOException

interface ZanServiceProxy {

    @Throws(IOException::class)
    fun printIot(iotPrintReq: IotPrintReq, retailSource:String): PrintResp

    @Throws(IOException::class)
    fun print(req:PrintReq, retailSource:String): PrintResp

    fun queryDevices(queryDevicesParam: QueryDevicesParam,retailSource:String): Observable<QueryDevicesResult>

    fun bindDevice(bindDeviceReq: BindDeviceReq,retailSource:String): Observable<Long>

    fun removeDevice(removeDeviceReq: RemoveDeviceReq,retailSource:String): Observable<Boolean>

    fun queryState(queryStateReq: QueryStateReq,retailSource:String):Observable<PrinterState>

}
