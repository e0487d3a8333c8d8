/*
 * A SunMi K1 printer driven through an AIDL binder. print() wraps the binder as an
 * ExtPrinterService and reuses that wrapper. It requires the printer status to be 0, then sends
 * the raw bytes, flushes and cuts the paper, returning the cut result as the response code.
 * Failures reach the caller as PrinterException. connect and disconnect go straight to the
 * connection. getState reads the status from the cached wrapper, so it depends on print() having
 * run at least once.
 */
package com.youzan.device.printer.sunmi

import com.youzan.device.core.AidlConnection
import com.youzan.device.core.IDevice
import com.youzan.device.core.manager.DefaultReconnectPolicy
import com.youzan.device.core.manager.IReconnectPolicy
import com.youzan.device.core.utils.DLogger
import com.youzan.device.printer.BaseAidlPrinter
import com.youzan.device.printer.IPrinter
import com.youzan.device.printer.JsDeviceNameConstant
import com.youzan.device.printer.PrinterException
import com.youzan.device.printer.PrinterResponse
import io.reactivex.Observable
import k1.com.sunmi.extprinterservice.ExtPrinterService

/**
 * K1 Aidl 打印机
 */
class K1Printer(pagerType: IPrinter.PagerType, connection: AidlConnection) : BaseAidlPrinter(pagerType, connection) {

    override fun getTag(): String = "Sunmi-K1"
    /**
     * Null until the first print() call. getState() reads it as well.
     */
    private var extPrinterService: ExtPrinterService? = null

    override fun isCache(): Boolean {
        return false
    }

    override fun getCloudKey(): String = JsDeviceNameConstant.sunmiK1Name

    override fun isConnected(): Boolean {
        return connection.isConnected()
    }

    override fun print(content: ByteArray, retry: String?): PrinterResponse {
        if (extPrinterService == null || extPrinterService!!.asBinder() !== connection.binder) {
            // The binder is wrapped lazily on the first print and reused afterward; it is
            // wrapped again when the connection's binder has changed.
            extPrinterService = ExtPrinterService.Stub.asInterface(connection.binder)
        }
        try {
            // A status other than 0 aborts before any data is sent. The thrown exception carries
            // that status, or STATE_UNKNOWN when the binder could not be wrapped.
            if (extPrinterService == null || extPrinterService!!.getPrinterStatus() != 0) {
                DLogger.warn(TAG, "printer status error: " + if (extPrinterService == null) null else extPrinterService!!.getPrinterStatus())
                throw PrinterException(if (extPrinterService == null) IDevice.STATE_UNKNOWN else extPrinterService!!.getPrinterStatus(), "打印状态错误")
            }
            extPrinterService!!.sendRawData(content)
            extPrinterService!!.flush()
            // The integer returned by cutPaper becomes the response code, so a successful print
            // reports the cut result.
            val code = extPrinterService!!.cutPaper(0, 0)
            DLogger.info(TAG, "print succeed! ($code)")
            return PrinterResponse(getTag(), code)
        } catch (e: PrinterException) {
            throw e
        } catch (e: Exception) {
            DLogger.error(TAG, "printer error: $e")
            throw PrinterException(IDevice.STATE_UNKNOWN, e.message)
        }


    }

    /**
     * Delegates straight to the connection without calling the base implementation.
     */
    override fun connect(): Observable<*> {
        return connection.connect()
    }

    override fun disconnect() {
        connection.disconnect()
    }

    override fun getState(): Int {
        // Before the first print the wrapper is null, so this reports disconnected even when the
        // connection is up.
        return if (extPrinterService == null) IDevice.disconnectedState() else extPrinterService!!.getPrinterStatus()
    }

    override fun isOnlineCheckSupported(): Boolean {
        return true
    }

    override fun getReconnectPolicy(): IReconnectPolicy? {
        // Returns a new DefaultReconnectPolicy on every call.
        return DefaultReconnectPolicy()
    }

    companion object {
        private val TAG = K1Printer::class.java.simpleName
    }
}
