/*
 * Bluetooth printer built on a BTConnection, using the ESC protocol. Connecting runs the
 * connection's observable through RxUtil's transformer, and when it completes the printer is
 * registered with PrinterStateReporter. The returned id is stored in remoteDeviceId, which
 * AbsPrinter.removePrinterFromIot later uses. The registration subscription sits in a
 * CompositeDisposable that disconnect clears before closing the link. Printing writes the bytes to
 * the connection and turns the outcome into a PrinterResponse code.
 */
package com.youzan.device.printer

import android.os.Build
import com.youzan.device.core.BTConnection
import com.youzan.device.core.IConnection
import com.youzan.device.core.IDevice
import com.youzan.device.core.manager.IReconnectPolicy
import com.youzan.device.core.rx.RxUtil
import com.youzan.device.core.utils.DLogger
import com.youzan.device.printer.cloudinfo.PrinterStateReporter
import com.youzan.device.printer.util.ByteUtil
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.io.IOException

/**
 * 蓝牙打印基类
 */
open class BaseBTPrinter constructor(pagerType: IPrinter.PagerType, protected val connection: BTConnection) : AbsPrinter(pagerType), IConnection {

    private val TAG = BaseBTPrinter::class.java.simpleName
    /**
     * Holds the pending IoT registration so that disconnect can cancel it.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Latest print batch; each printBytes call replaces it.
     */
    private var printData: List<ByteArray>? = null

    init {
        // Runs after AbsPrinter's constructor, so ESC replaces the COMMON default for every
        // Bluetooth printer.
        setProtocol(IPrinter.Protocol.ESC)
    }

    private fun addPrinterToIot() {
        // Registers as "BLUETOOTH" with the default id, falling back to 1005012 if a subclass
        // returns null, along with the model and the Bluetooth address as name.
        compositeDisposable.add(
                PrinterStateReporter.bindDevice("BLUETOOTH", getDefaultDeviceId() ?: 1005012L, getDeviceModel(), getName())
                        .subscribe({
                            // A null id counts as a failure and leaves remoteDeviceId unchanged,
                            // so a later removal still uses any earlier id.
                            if (it != null) {
                                remoteDeviceId = it
                                printerOperationCallbackValue?.onResult(PrinterOperationResult(PrinterOperationResult.Operation.ADD_PRINTER, true))
                                DLogger.info(TAG, "add bt printer to IOT succeed.")
                            } else {
                                printerOperationCallbackValue?.onResult(PrinterOperationResult(PrinterOperationResult.Operation.ADD_PRINTER, false, "添加接口返回为空"))
                                DLogger.error(TAG, "add bt printer to IOT failed for resp is null.")
                            }
                        }, { t ->
                            printerOperationCallbackValue?.onResult(PrinterOperationResult(PrinterOperationResult.Operation.ADD_PRINTER, false, "添加接口异常[${t.message}]"))
                            DLogger.error(TAG, "add bt printer to IOT failed for ${t.message}")
                        })
        )
    }

    override fun connect(): Observable<*> {
        DLogger.info(TAG, "connect")
        return connection.connect()
                .compose(RxUtil.createTransformer())
                .doOnComplete {
                    addPrinterToIot()
                }
    }

    override fun disconnect() {
        DLogger.info(TAG, "disconnect")
        // clear disposes the pending registration but keeps the container usable, so a later
        // connect can add a new one.
        compositeDisposable.clear()
        connection.disconnect()
    }

    override fun getConnectType(): IDevice.DeviceConnectType {
        return IDevice.DeviceConnectType.BT
    }

    override fun getName(): String {
        // The Bluetooth address serves as the name, both here and in the IoT registration.
        return connection.address
    }

    override fun getDeviceModel(): String {
        return Build.MODEL
    }

    /**
     * Unlike the base class, the state follows the live connection.
     */
    override fun getState(): Int = if (isConnected()) IDevice.State.CONNECTED else IDevice.State.DISCONNECTED

    override fun isConnected(): Boolean {
        return connection.isConnected()
    }

    override fun print(content: ByteArray, time: String?): PrinterResponse {
        val printSuccess = printBytes(content)
        DLogger.info(TAG, "print bytes result: $printSuccess")

        // The model goes into the response, and the Boolean from printBytes picks PRINT_SUCCEED or
        // PRINT_FAILED.
        return PrinterResponse(getDeviceModel(), if (printSuccess) PrinterResultCode.PRINT_SUCCEED else PrinterResultCode.PRINT_FAILED)
    }

    override fun getDefaultDeviceId(): Long? {
        return 1005012L
    }

    protected fun printBytes(byteArray: ByteArray): Boolean {
        // Wraps the bytes in a one-element list, so concat yields just these bytes.
        printData = ArrayList<ByteArray>().apply {
            add(byteArray)
        }

        return try {
            val printBytes = ByteUtil.concat(printData)
            // Returns the Boolean from writeData; an IOException is logged and becomes false,
            // while other exceptions are not caught here.
            connection.writeData(printBytes)
        } catch (e: IOException) {
            DLogger.error(TAG, e.message ?: "printBytes IOException")
            e.printStackTrace()
            false
        }
    }

    override fun isOnlineCheckSupported(): Boolean {
        return false
    }

    override fun getCloudKey(): String {
        return ""
    }

    override fun getReconnectPolicy(): IReconnectPolicy? {
        return null
    }

    override fun isCache(): Boolean {
        // Unlike the AIDL printer, this printer reports itself as cached.
        return true
    }


}
