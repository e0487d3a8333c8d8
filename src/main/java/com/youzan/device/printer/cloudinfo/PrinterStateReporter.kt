/*
 * Sends printer requests to a remote service through the ZanServiceCenter proxy: binding,
 * updating, querying and removing devices, and submitting print tasks. Each request takes its
 * access token from PrinterManager's tokenListener and sends an empty string when there is no
 * listener or token. The request builders fill other fields from the same listener. bindDevice and
 * removeDevice return Observables composed with RxUtil.SchedulerTransformer, while queryDevices
 * returns the proxy's Observable unchanged. updateDeviceInfo subscribes itself and only logs the
 * outcome, and printIotTask turns every outcome into a one-element PrinterResponse list.
 */
package com.youzan.device.printer.cloudinfo

import android.util.Log

import com.youzan.device.core.IDevice
import com.youzan.device.core.rx.RxUtil
import com.youzan.device.core.utils.DLogger
import com.youzan.device.printer.AbsPrinter
import com.youzan.device.printer.IotPrintTask
import com.youzan.device.printer.PrinterManager
import com.youzan.device.printer.PrinterResponse

import io.reactivex.Observable

object PrinterStateReporter {

    private val logTag = PrinterStateReporter::class.java.simpleName

    fun onDeviceStatusChanged(enabled: Boolean, device: IDevice) {

    }

    /**
     * Create device bind info
     * */
    private fun buildBindDeviceReq(
            type: String,
            equipmentTypeId: Long,
            name: String,
            number: String,
            key: String? = null
    ): BindDeviceReq {
        val deviceReq = BindDeviceReq()
        deviceReq.connectionType = type
        deviceReq.equipmentTypeId = equipmentTypeId
        deviceReq.extraInfo = null
        deviceReq.name = name
        // Peripheral type id is fixed at 1005 for every bind request, the same value queryDevices
        // asks for.
        deviceReq.peripheralTypeId = 1005
        deviceReq.equipmentNumber = number
        // key defaults to null, so bindDevice sends no equipment key, while updateDeviceInfo
        // passes its id here.
        deviceReq.equipmentKey = key
        deviceReq.retailSource = PrinterManager.instance.tokenListener?.token ?: ""
        deviceReq.source = PrinterManager.instance.tokenListener?.token ?: ""
        deviceReq.secondaryUnitId = PrinterManager.instance.tokenListener?.expireTime ?: 0
        return deviceReq
    }

    /**
     * Bind pos and printer
     * */
    fun bindDevice(
            connectionType: String,
            equipmentTypeId: Long,
            name: String,
            equipmentNumber: String
    ) = ZanServiceCenter.getServiceProxy().bindDevice(
            buildBindDeviceReq(connectionType, equipmentTypeId, name, equipmentNumber),
            PrinterManager.instance.tokenListener?.accessToken ?: ""
    ).compose(RxUtil.SchedulerTransformer())

    /**
     * The subscription is not kept, so callers cannot cancel the request or see its result;
     * success and failure only reach the log.
     */
    private fun updateDeviceInfoToIot(req: BindDeviceReq) {
        Log.i(logTag, "updateDeviceInfoToIOT_$req")
        ZanServiceCenter.getServiceProxy()
                .bindDevice(
                        req,
                        PrinterManager.instance
                                .tokenListener?.accessToken ?: ""
                )
                .compose(RxUtil.SchedulerTransformer())
                .subscribe({
                    // A null response is logged as a failure instead of a success.
                    it?.let {
                        DLogger.info(logTag, "updateDeviceInfoToIOT   succeed.")
                    } ?: DLogger.error(logTag, "updateDeviceInfoToIOT failed for resp is null.")
                }, {
                    DLogger.error(logTag, "updateDeviceInfoToIOT failed for ${it.message}")
                })
    }

    /**
     * Update device info
     * */
    fun updateDeviceInfo(newName: String, id: String?, device: IDevice) {
        // Types other than BT and HTTP send an empty connection type label.
        val type = when (device.getConnectType()) {
            IDevice.DeviceConnectType.BT -> "BLUETOOTH"
            IDevice.DeviceConnectType.HTTP -> "WIFI"
            else -> ""
        }
        // The new name fills the request's name, and the device's own name fills the equipment
        // number.
        updateDeviceInfoToIot(
                buildBindDeviceReq(
                        type,
                        if (device is AbsPrinter) {
                            // Only AbsPrinter devices supply an id; other devices, and an
                            // AbsPrinter whose default id is null, both send 0.
                            device.getDefaultDeviceId() ?: 0
                        } else {
                            0
                        },
                        newName,
                        device.getName(),
                        id
                )
        )
    }

    /**
     * Query the devices which is bind to this pos
     * */
    fun queryDevices(): Observable<QueryDevicesResult> {
        // Filters by peripheral type 1005 and WIFI; unlike bindDevice and removeDevice, no
        // RxUtil.SchedulerTransformer is composed onto the returned Observable.
        val param = QueryDevicesParam(1005, "WIFI")
        return ZanServiceCenter.getServiceProxy().queryDevices(
                param,
                PrinterManager.instance.tokenListener?.accessToken ?: ""
        )
    }

    /**
     * Create the remove device param
     * */
    private fun createRemoveDeviceReq(id: Long): RemoveDeviceReq {
        // Wraps the single id in a one-element ids list and leaves deviceKey null.
        return RemoveDeviceReq().also {
            it.ids = ArrayList<Long>().apply {
                add(id)
            }
            it.deviceKey = null
            it.retailSource = PrinterManager.instance.tokenListener?.token ?: ""
            it.source = PrinterManager.instance.tokenListener?.token ?: ""
        }
    }

    /**
     * Remove the specified device
     * */
    fun removeDevice(id: Long): Observable<Boolean> {
        return ZanServiceCenter.getServiceProxy().removeDevice(
                createRemoveDeviceReq(id),
                PrinterManager.instance.tokenListener?.accessToken ?: ""
        ).compose(RxUtil.SchedulerTransformer())
    }

    /**
     * Print iot task
     * */
    fun printIotTask(task: IotPrintTask?): List<PrinterResponse> {
        // A null task fails at once with code 2001 and an empty message, without sending any
        // request.
        if (task == null) {
            return listOf(
                    PrinterResponse(
                            "IOT Printer",
                            2001,
                            ""
                    )
            )
        }
        try {
            val req = IotPrintReq()
            req.biz = task.biz
            req.orderNo = task.orderNo
            req.extraInfo = task.extraInfo
            req.retailSource = PrinterManager.instance.tokenListener?.token
            req.source = PrinterManager.instance.tokenListener?.token
            req.secondaryUnitId = PrinterManager.instance.tokenListener?.expireTime ?: 0
            // The response is read directly rather than through an Observable; its success flag
            // alone chooses between code 2000 and 2001.
            val resp = ZanServiceCenter.getServiceProxy().printIot(
                    req,
                    PrinterManager.instance.tokenListener?.accessToken ?: ""
            )
            if (!resp.success) {
                DLogger.info(logTag, "print response failed.")
                return listOf(
                        PrinterResponse(
                                "IOT Printer",
                                2001,
                                ""
                        )
                )
            } else {
                DLogger.info(logTag, "print response succeed.")
                return listOf(
                        PrinterResponse(
                                "IOT Printer",
                                2000
                        )
                )
            }
        } catch (exception: Exception) {
            // Any exception while building or sending the request becomes code 2001 carrying the
            // exception message, so every path returns a one-element list.
            DLogger.info(logTag, "print response exception: ${exception.message}.")
            return listOf(
                    PrinterResponse(
                            "IOT Printer",
                            2001,
                            exception.message
                    )
            )
        }
    }

}
