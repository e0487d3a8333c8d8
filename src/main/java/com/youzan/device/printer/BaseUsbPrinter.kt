/*
 * Drives a printer over a UsbConnection. connect() opens the link and, once that completes,
 * addToIot registers the device remotely, storing the returned id in remoteDeviceId and reporting
 * the outcome to printerOperationCallback. print() sends raw bytes through the connection and
 * wraps the boolean result in a PrinterResponse. disconnect() clears the registration subscription
 * before closing the link.
 */
package com.youzan.device.printer

import android.annotation.SuppressLint
import android.os.Build
import com.youzan.device.core.DeviceException
import com.youzan.device.core.IConnection
import com.youzan.device.core.IDevice
import com.youzan.device.core.manager.IReconnectPolicy
import com.youzan.device.core.rx.RxUtil
import com.youzan.device.core.utils.DLogger
import com.youzan.device.printer.cloudinfo.PrinterStateReporter
import com.youzan.device.printer.usb.UsbConnection
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.io.Serializable

/**
 * USB连接的打印机基类
 */
open class BaseUsbPrinter(pagerType: IPrinter.PagerType
                          , protected var connection: UsbConnection)
    : AbsPrinter(pagerType), IConnection, IMoneyBox, Serializable {
    private val TAG = BaseUsbPrinter::class.java.simpleName
    /**
     * Cleared rather than disposed in disconnect, so it stays usable and a later connect can add a
     * new registration.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun getDefaultDeviceId(): Long? = 1005005L

    override fun isOnlineCheckSupported(): Boolean = false

    override fun getCloudKey(): String = ""

    /**
     * Runs after every completed connect, so reconnecting registers again; a null reply and an
     * error both report ADD_PRINTER as failed with a message.
     */
    private fun addToIot() {
        compositeDisposable.add(PrinterStateReporter.bindDevice("USB",
                1005005L,
                getDeviceModel(),
                getName())
                .subscribe({
                    if (null != it) {
                        remoteDeviceId = it
                        printerOperationCallback?.onResult(PrinterOperationResult(PrinterOperationResult.Operation.ADD_PRINTER, true))
                        DLogger.info(TAG, "add USB printer to IOT succeed.")
                    } else {
                        printerOperationCallback?.onResult(PrinterOperationResult(PrinterOperationResult.Operation.ADD_PRINTER, false, "添加接口返回为空"))
                        DLogger.error(TAG, "add USB printer to IOT failed for resp is null.")
                    }
                }, {
                    printerOperationCallback?.onResult(PrinterOperationResult(PrinterOperationResult.Operation.ADD_PRINTER, false, "接口异常[${it.message}]"))
                    DLogger.error(TAG, "add USB printer to IOT failed for ${it.message}")
                }))
    }

    override fun getConnectType() = IDevice.DeviceConnectType.LOCAL

    /**
     * doOnComplete fires only on normal completion, so a connect that errors never triggers
     * registration.
     */
    override fun connect(): Observable<*> {
        DLogger.info(TAG, "connect")
        return connection.connect()
                .compose(RxUtil.createTransformer())
                .doOnComplete({ addToIot() })
    }

    override fun disconnect() {
        DLogger.info(TAG, "disconnect")
        // Clearing first stops a pending registration reply from updating remoteDeviceId or the
        // callback after teardown.
        compositeDisposable.clear()
        connection.disconnect()
    }

    @SuppressLint("HardwareIds")
    override fun getName() = getDeviceModel()

    /**
     * Build.MODEL is the model of the Android device running this code, and getName returns the
     * same string.
     */
    override fun getDeviceModel(): String = Build.MODEL

    override fun isCache() = false

    override fun getReconnectPolicy(): IReconnectPolicy? = null

    override fun getState() = if (isConnected()) IDevice.STATE_CONNECTED else IDevice.STATE_DISCONNECTED

    override fun isConnected() = connection.isConnected()

    override fun print(content: ByteArray, name: String?): PrinterResponse {
        // Empty content fails at once without touching the connection; otherwise the boolean from
        // sendBytes picks PRINT_SUCCEED or PRINT_FAILED.
        return if (content.isEmpty()) {
            DLogger.info(TAG, "print content is empty")
            return PrinterResponse(getDeviceModel(), PrinterResultCode.PRINT_FAILED, "", DeviceException("数据内容为空"))
        } else {
            val ret = connection.sendBytes(content)
            DLogger.info(TAG, "print writeDataImmediately ret: $ret")
            PrinterResponse(getDeviceModel(), if (ret) PrinterResultCode.PRINT_SUCCEED else PrinterResultCode.PRINT_FAILED)
        }
    }
}
