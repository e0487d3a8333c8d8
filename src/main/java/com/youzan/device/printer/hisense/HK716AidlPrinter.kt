/*
 * Prints on an HK716 device through an AIDL service reached via the AidlConnection binder. The
 * first print fetches the service's Printer, opens it with 115200 and true, sets mode 1, and keeps
 * it in realPrinter for later calls. print writes the whole payload in one call and treats only a
 * return of 0 as success. getState maps isConnected onto the IDevice states.
 */
package com.youzan.device.printer.hisense

import android.os.RemoteException
import com.zalmevik.pos.aidl.Printer
import com.zalmevik.pos.aidl.hk716Api
import com.youzan.device.core.AidlConnection
import com.youzan.device.core.IDevice
import com.youzan.device.core.utils.DLogger
import com.youzan.device.printer.BaseAidlPrinter
import com.youzan.device.printer.IMoneyBox
import com.youzan.device.printer.IPrinter
import com.youzan.device.printer.JsDeviceNameConstant
import com.youzan.device.printer.PrinterResponse
import com.youzan.device.printer.PrinterResultCode

class HK716AidlPrinter : BaseAidlPrinter, IMoneyBox {

    private val TAG = HK716AidlPrinter::class.java.simpleName

    /**
     * Stays null while the service yields no printer, so each print retries the lookup.
     */
    private var realPrinter: Printer? = null

    constructor(pagerType: IPrinter.PagerType, connection: AidlConnection) : super(pagerType, connection)

    @Throws(RemoteException::class)
    private fun obtainRealPrinter(): Printer? {
        if (realPrinter == null) {
            val api = hk716Api.Stub.asInterface(connection.binder)
            realPrinter = api?.getPrinter()
            realPrinter?.let {
                // open and setMode run only on the call that first stores the printer; later calls
                // reuse it as is.
                it.open(115200, true)
                it.setMode(1)
            }
        }
        return realPrinter
    }

    override fun getCloudKey(): String {
        // Reports the same cloud key as the T1 name from JsDeviceNameConstant.
        return JsDeviceNameConstant.getSunmiT1Name()
    }

    override fun getDeviceModel(): String {
        return "HK716-Hisense"
    }


    override fun isOnlineCheckSupported(): Boolean {
        return true
    }

    override fun print(content: ByteArray, imgPath: String?): PrinterResponse {
        // Keeps -1 when write throws, so a RemoteException falls through to the failure branch.
        var printResult = -1
        try {
            // A null service or printer returns PRINT_FAILED at once, without reaching write.
            val printer = obtainRealPrinter() ?: return PrinterResponse(getDeviceModel(), PrinterResultCode.PRINT_FAILED)
            printResult = printer.write(content, content.size)
        } catch (remote: RemoteException) {
            DLogger.error(TAG, "print failed for ${remote.message}")
        }

        if (printResult == 0) {
            DLogger.info(TAG, "print succeed.")
            return PrinterResponse(getDeviceModel(), PrinterResultCode.PRINT_SUCCEED)
        } else {
            return PrinterResponse(getDeviceModel(), PrinterResultCode.PRINT_FAILED)
        }
    }

    override fun getState(): Int {
        return if (isConnected()) {
            IDevice.connectedState()
        } else {
            IDevice.disconnectedState()
        }
    }

}
