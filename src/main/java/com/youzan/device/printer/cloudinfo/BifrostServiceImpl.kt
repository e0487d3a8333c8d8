/*
 * Implements `ZanServiceProxy` by building a `CloudPrinterService` API through
 * `ZanServiceCenter.createApi` for each call and passing the access token along. Bind, remove and
 * state queries return the API's Observable unchanged. The two print methods run their call
 * synchronously and report only whether the HTTP response succeeded. The device query builds its
 * request from the given parameters and the token listener, then converts each returned item into
 * a `QueryDeviceItem`.
 */
package com.youzan.device.printer.cloudinfo

import com.youzan.device.printer.PrinterManager

import io.reactivex.Observable

import java.io.IOException

internal class BifrostServiceImpl : ZanServiceProxy {
    override fun bindDevice(bindDeviceReq: BindDeviceReq, accessToken: String): Observable<Long> {
        return ZanServiceCenter.createApi(CloudPrinterService::class.java)
            .saveOrUpdatePrinter(bindDeviceReq, accessToken)
    }

    override fun removeDevice(removeDeviceReq: RemoveDeviceReq, accessToken: String): Observable<Boolean> {
        return ZanServiceCenter.createApi(CloudPrinterService::class.java)
            .removePrinter(removeDeviceReq, accessToken)
    }

    /**
     * `execute()` blocks the calling thread, and any `IOException` it throws reaches the caller as
     * declared.
     */
    @Throws(IOException::class)
    override fun print(printReq: PrintReq, accessToken: String): PrintResp {
        val response = ZanServiceCenter.createApi(CloudPrinterService::class.java)
            .printByDevice(printReq, accessToken).execute()
        val resp = PrintResp()
        // `success` reflects only the HTTP status range 200–299; the response body is not read.
        resp.success = response.isSuccessful
        return resp
    }

    @Throws(IOException::class)
    override fun printIot(printReq: IotPrintReq, accessToken: String): PrintResp {
        // Uses the same blocking pattern as `print`, but calls the order-number print endpoint
        // with an `IotPrintReq`.
        val response = ZanServiceCenter.createApi(CloudPrinterService::class.java)
            .printByOrderNo(printReq, accessToken).execute()
        val resp = PrintResp()
        resp.success = response.isSuccessful
        return resp
    }

    override fun queryState(queryStateReq: QueryStateReq, accessToken: String): Observable<PrinterState> {
        return ZanServiceCenter.createApi(CloudPrinterService::class.java)
            .queryPrinterState(queryStateReq, accessToken)
    }

    override fun queryDevices(
        queryDevicesParam: QueryDevicesParam,
        accessToken: String
    ): Observable<QueryDevicesResult> {
        val req = QueryDevicesBifrostReq()
        req.connectionType = queryDevicesParam.connectionType
        req.peripheralTypeId = queryDevicesParam.peripheralTypeId
        // `source` takes whatever `retailSource` holds on this freshly created request.
        req.source = req.retailSource
        // `expireTime` from the token listener is sent as `secondaryUnitId`; if there is no
        // listener or the value is null, 0 is sent.
        req.secondaryUnitId = PrinterManager.instance.tokenListener?.expireTime
            ?: 0L
        return ZanServiceCenter.createApi(CloudPrinterService::class.java)
            .queryDevicesPage(req, accessToken)
            .map { devices ->
                val list = arrayListOf<QueryDeviceItem>()
                // A null `items` leaves `list` empty instead of failing.
                devices.items?.forEach {
                    list.add(
                        QueryDeviceItem(
                            it.equipmentTypeId, it.kdtId, it.equipmentTypeName, it.name, it.equipmentKey, it.equipmentNumber, it.peripheralName,
                            it.peripheralTypeId, it.status, it.remoteDeviceId
                        )
                    )
                }

                // The first argument is passed as null and the converted list as the second.
                QueryDevicesResult(null, list)
            }
    }
}
