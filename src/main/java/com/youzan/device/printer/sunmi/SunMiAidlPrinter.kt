/*
 * An open SunMi printer reached through an AIDL binder, which D2sSunMiAidlPrinter extends. Each
 * print() wraps the binder as an IWoyouService and sends the bytes raw. The outcome is reported as
 * a PrinterResponse code instead of an exception. Cloud key and default device id depend only on
 * whether the pager type is 58mm. State mirrors isConnected().
 */
package com.youzan.device.printer.sunmi

import android.os.RemoteException
import com.youzan.device.core.AidlConnection
import com.youzan.device.core.IDevice
import com.youzan.device.core.utils.DLogger
import com.youzan.device.printer.BaseAidlPrinter
import com.youzan.device.printer.IMoneyBox
import com.youzan.device.printer.IPrinter
import com.youzan.device.printer.JsDeviceNameConstant
import com.youzan.device.printer.PrinterResponse
import com.youzan.device.printer.PrinterResultCode
import woyou.aidlservice.jiuiv5.IWoyouService

/**
 * SunMi Aidl 打印机
 */
open class SunMiAidlPrinter(pagerType: IPrinter.PagerType, connection: AidlConnection) : BaseAidlPrinter(pagerType, connection), IMoneyBox {

    override fun getTag(): String = "SunMi"

    override fun getDeviceModel(): String = "SunMi"

    override fun getCloudKey(): String {
        // Any width other than 58mm, including 80mm, maps to the T1 name.
        return if (getPagerType() == IPrinter.PagerType.PAGER_WIDTH_58) {
            JsDeviceNameConstant.sunmi58Name
        } else {
            JsDeviceNameConstant.sunmiT1Name
        }
    }

    override fun isOnlineCheckSupported(): Boolean {
        return true
    }

    override fun getState(): Int {
        return if (isConnected()) {
            IDevice.connectedState()
        } else {
            IDevice.disconnectedState()
        }
    }

    override fun print(content: ByteArray, retry: String?): PrinterResponse {
        // The binder is wrapped again on every call; nothing is cached between prints.
        val iWoyouService = IWoyouService.Stub.asInterface(connection.binder)
        val response = PrinterResponse(getDeviceModel(), PrinterResultCode.PRINT_FAILED)
        if (iWoyouService != null) {
            try {
                iWoyouService.sendRAWData(content, null)
            } catch (e: RemoteException) {
                DLogger.error(TAG, e.message ?: "RemoteException")
                return response
            }

            DLogger.info(TAG, "print succeed.")
            return PrinterResponse(getDeviceModel(), PrinterResultCode.PRINT_SUCCEED)
        }
        DLogger.info(TAG, "print get service failed.")
        // Reached when asInterface yields null. The caller gets the same PRINT_FAILED response as
        // on a RemoteException.
        return response
    }

    /**
     * 获取默认deviceId
     */
    override fun getDefaultDeviceId(): Long? {
        // A 58mm width gives 1005014, and any other width gives 1005005.
        return if (getPagerType() == IPrinter.PagerType.PAGER_WIDTH_58) 1005014L else 1005005L
    }

    companion object {
        private val TAG = SunMiAidlPrinter::class.java.simpleName
    }

}
