/*
 * Prints on an AECR C9 device through the EscPrinter AIDL service, with the constructor fixing 80
 * mm paper. print hands the payload to printWithCallback and blocks the calling thread on a
 * CountDownLatch. It waits until the listener's onError or onFinish stores a response, or until 30
 * seconds pass. TAG is internal so the separate money box listener can log under the same tag.
 */
package com.youzan.device.printer.vellerel

import android.os.RemoteException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import com.vellerel.print.service.EscPrinter
import com.vellerel.print.service.OnPrintResultListener
import com.youzan.device.core.AidlConnection
import com.youzan.device.core.IDevice
import com.youzan.device.core.utils.DLogger
import com.youzan.device.printer.BaseAidlPrinter
import com.youzan.device.printer.IMoneyBox
import com.youzan.device.printer.IPrinter
import com.youzan.device.printer.JsDeviceNameConstant
import com.youzan.device.printer.PrinterResponse
import com.youzan.device.printer.PrinterResultCode

class VelleRelC9Printer : BaseAidlPrinter, IMoneyBox {

    internal val TAG = VelleRelC9Printer::class.java.simpleName

    override fun getCloudKey(): String {
        // Picks the key by the current paper type: 58 mm maps to the Sunmi 58 name, and any other
        // type, including the constructor's 80 mm, maps to the T1 name.
        return if (getPagerType() == IPrinter.PagerType.PAGER_WIDTH_58) JsDeviceNameConstant.getSunmi58Name() else JsDeviceNameConstant.getSunmiT1Name()
    }

    constructor(connection: AidlConnection)
            : super(IPrinter.PagerType.PAGER_WIDTH_80, connection)

    override fun getState(): Int {
        return if (isConnected()) IDevice.connectedState()
        else IDevice.disconnectedState()
    }

    override fun print(content: ByteArray, imgPath: String?): PrinterResponse {
        // Defaults to failure so a missing service, a RemoteException or no callback within
        // 30 seconds reports 2001.
        var printResult = PrinterResponse(getDeviceModel(), PrinterResultCode.PRINT_FAILED)
        // A count of one lets whichever callback fires first release the waiting thread.
        val done = CountDownLatch(1)
        val escPrinter = EscPrinter.Stub.asInterface(connection.binder)
        if (escPrinter == null) {
            DLogger.info(TAG, "print get service failed.")
            return printResult
        }
        try {
            // printResult is replaced by the listener; this method waits up to 30 seconds for it.
            escPrinter.printWithCallback(content, object : OnPrintResultListener.Stub() {
                override fun onError(errorCode: Int) {
                    // errorCode is only logged; the response always carries PRINT_FAILED with a
                    // fixed message.
                    printResult = PrinterResponse(getDeviceModel(), PrinterResultCode.PRINT_FAILED, "打印失败")
                    DLogger.info(TAG, "print callback onError: $errorCode")
                    done.countDown()
                }

                override fun onFinish() {
                    printResult = PrinterResponse(getDeviceModel(), PrinterResultCode.PRINT_SUCCEED)
                    DLogger.info(TAG, "print callback onFinish")
                    done.countDown()
                }

            })
            // The boolean returned by await is not checked, so a timeout shows only as printResult
            // still holding its failure default.
            done.await(30, TimeUnit.SECONDS)
        } catch (e: RemoteException) {
            DLogger.error(TAG, e.message ?: "RemoteException")
        } catch (e: InterruptedException) {
            // Restores the interrupt flag for callers, then returns whatever printResult holds at
            // that moment.
            Thread.currentThread().interrupt()
        }
        // Returns the result set by onError or onFinish, or the 2001 default on failure.
        return printResult
    }

    override fun isOnlineCheckSupported(): Boolean {
        return true
    }

    override fun getDeviceModel(): String {
        return "AECR C9"
    }

    override fun getTag(): String {
        return "AECR"
    }
}
