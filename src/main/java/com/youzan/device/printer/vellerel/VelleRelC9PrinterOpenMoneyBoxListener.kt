/*
 * Receives the C9 service's callbacks for opening the money box. Each callback writes an
 * OPEN_MONEYBOX response into the shared result reference and logs under the printer's TAG. Both
 * lateinit fields must be assigned before a callback arrives, or reading them throws
 * UninitializedPropertyAccessException.
 */
package com.youzan.device.printer.vellerel

import com.vellerel.print.service.OnPrintResultListener
import com.youzan.device.core.utils.DLogger
import com.youzan.device.printer.PrinterResponse
import com.youzan.device.printer.PrinterResultCode
import kotlin.jvm.internal.Ref

class VelleRelC9PrinterOpenMoneyBoxListener : OnPrintResultListener.Stub() {

    lateinit var result: Ref.ObjectRef<PrinterResponse>

    lateinit var printer: VelleRelC9Printer


    override fun onError(errorCode: Int) {
        // errorCode is ignored here; every error maps to OPEN_MONEYBOX_FAILED with a fixed
        // message.
        result.element = PrinterResponse(printer.getDeviceModel(), PrinterResultCode.OPEN_MONEYBOX_FAILED, "打开钱箱失败")
        DLogger.info(printer.TAG, "print callback error")
    }

    override fun onFinish() {
        result.element = PrinterResponse(printer.getDeviceModel(), PrinterResultCode.OPEN_MONEYBOX_SUCCEED)
        DLogger.info(printer.TAG, "print callback finish")
    }

}
