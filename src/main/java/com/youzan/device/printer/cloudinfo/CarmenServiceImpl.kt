/*
 * Implements ZanServiceProxy on top of the Carmen gateway through CloudPrinterCarmenService. Every
 * method flattens its request object into a field map with JsonUtils.toMap, creates the Retrofit
 * API from ZanServiceCenter and sends the access token separately as a query parameter. Binding,
 * removal, state and device queries stay asynchronous as Observables. Both print calls block and
 * report the outcome in a PrintResp.
 */
package com.youzan.device.printer.cloudinfo

import android.text.TextUtils
import com.youzan.device.printer.PrinterManager
import com.youzan.device.printer.util.JsonUtils
import io.reactivex.Observable
import java.io.IOException

internal class CarmenServiceImpl : ZanServiceProxy {
    override fun bindDevice(bindDeviceReq: BindDeviceReq, accessToken: String): Observable<Long> {
        val fields = JsonUtils.toMap(bindDeviceReq)
        return ZanServiceCenter.createApi(CloudPrinterCarmenService::class.java)
                .saveOrUpdatePeripheral(fields, accessToken)
                .map { it.response ?: throw Exception(it.error_response?.msg.toString()) }
    }

    override fun removeDevice(removeDeviceReq: RemoveDeviceReq, accessToken: String): Observable<Boolean> {
        val fields = JsonUtils.toMap(removeDeviceReq)
        return ZanServiceCenter.createApi(CloudPrinterCarmenService::class.java)
                .deletePeripheral(fields, accessToken)
                .map { it.response ?: throw Exception(it.error_response?.msg.toString()) }
    }

    @Throws(IOException::class)
    override fun print(printReq: PrintReq, accessToken: String): PrintResp {
        val fields = JsonUtils.toMap(printReq)
        // execute() runs the HTTP call on the calling thread and throws IOException on network
        // failure, so this must not run on the Android main thread.
        val response = ZanServiceCenter.createApi(CloudPrinterCarmenService::class.java)
                .printByDevice(fields, accessToken)
                .execute()
        val result = PrintResp()
        // Success needs both an HTTP 2xx and a non-empty response string; for a non-2xx reply
        // Retrofit's body() is null, so message stays null.
        result.success = response.isSuccessful && !TextUtils.isEmpty(response.body()?.response)
        if (!result.success) {
            result.message = response.body()?.error_response?.msg
        }
        return result
    }

    @Throws(IOException::class)
    override fun printIot(printReq: IotPrintReq, accessToken: String): PrintResp {
        val fields = JsonUtils.toMap(printReq)
        // Same flow as print, but it sends an IotPrintReq to the order-number endpoint.
        val response = ZanServiceCenter.createApi(CloudPrinterCarmenService::class.java)
                .printByOrderNo(fields, accessToken)
                .execute()
        val result = PrintResp()
        result.success = response.isSuccessful && !TextUtils.isEmpty(response.body()?.response)
        if (!result.success) {
            result.message = response.body()?.error_response?.msg
        }
        return result
    }

    /**
     * A missing "response" is raised as an error carrying the server message, as RxJava cannot
     * emit null.
     */
    override fun queryState(queryStateReq: QueryStateReq, accessToken: String): Observable<PrinterState> {
        val fields = JsonUtils.toMap(queryStateReq)
        return ZanServiceCenter.createApi(CloudPrinterCarmenService::class.java)
                .queryDeviceStatus(fields, accessToken)
                .map { it.response ?: throw Exception(it.error_response?.msg.toString()) }
    }

    override fun queryDevices(queryDevicesParam: QueryDevicesParam, accessToken: String): Observable<QueryDevicesResult> {
        // Only peripheralTypeId comes from the caller; the other fields come from PrinterManager's
        // token listener and fall back to an empty string and 0 when none is set.
        val req = QueryDevicesCarmenReq()
        req.peripheralTypeId = queryDevicesParam.peripheralTypeId
        req.retailSource = PrinterManager.getInstance().tokenListener?.token ?: ""
        req.source = req.retailSource
        req.secondaryUnitId = PrinterManager.getInstance().tokenListener?.expireTime ?: 0
        val fields = JsonUtils.toMap(req)
        return ZanServiceCenter.createApi(CloudPrinterCarmenService::class.java)
                .queryDevicesPage(fields, accessToken)
                .map { it.response ?: throw Exception(it.error_response?.msg.toString()) }
    }
}
