/*
 * Drives the terminal's built-in printer through the UnionPay cloudpos SDK as a printer with no
 * connect step and 58-width paper. Each print and each state check opens the device, does one
 * operation and closes it again, so printerDevice holds a handle only between openPrinter and
 * closePrinter. Printing writes the raw bytes straight to the SDK's lattice printer, reached by
 * reflection. State checks map the SDK status number onto IDevice states.
 */
package com.youzan.device.printer.wangpos

import android.content.Context

import cn.zenvavan.pos.sdk.LatticePrinter

import com.unionpay.cloudpos.DeviceException
import com.unionpay.cloudpos.POSTerminal
import com.unionpay.cloudpos.impl.printer.PrinterDeviceImpl
import com.unionpay.cloudpos.printer.PrinterDevice
import com.youzan.device.core.IDevice
import com.youzan.device.core.utils.DLogger
import com.youzan.device.printer.BaseNoneConnectPrinter
import com.youzan.device.printer.IPrinter
import com.youzan.device.printer.JsDeviceNameConstant
import com.youzan.device.printer.PrinterException
import com.youzan.device.printer.PrinterResponse
import com.youzan.device.printer.PrinterResultCode

import java.lang.reflect.Field

class WangPosPrinter(private val context: Context) : BaseNoneConnectPrinter(IPrinter.PagerType.PAGER_WIDTH_58) {
    override fun getCloudKey(): String = JsDeviceNameConstant.getWangposName()

    private val TAG = WangPosPrinter::class.java.simpleName
    private val WANGPOS_PRINTER_DEVICE_ID = "cloudpos.device.printer";

    private var printerDevice: PrinterDevice? = null

    /**
     * Every call opens and closes the device through checkState, so reading state costs a full
     * open and close.
     */
    override fun getState(): Int = checkState()

    override fun isOnlineCheckSupported(): Boolean = true

    override fun print(content: ByteArray, data: String?): PrinterResponse {
        // Empty content fails at once, before the device is touched.
        if (content.isEmpty()) {
            DLogger.log(TAG, "print content is empty.")
            return PrinterResponse(getDeviceModel(), PrinterResultCode.PRINT_FAILED)
        }
        // If the device is missing or will not open, PrinterException leaves print here, before
        // closePrinter runs.
        openPrinter()
        var printResult = false
        // Only a PrinterDeviceImpl is written to; a null handle or any other device type leaves
        // printResult false, so the call reports PRINT_FAILED.
        printerDevice?.let { device ->
            if (device is PrinterDeviceImpl) {
                var result = false
                try {
                    // the SDK keeps its lattice printer in a private field, so it is read by reflection
                    val deviceClazz: Class<PrinterDeviceImpl> = device.javaClass
                    val file: Field = deviceClazz.getDeclaredField("latticePrinter")
                    file.isAccessible = true
                    val latticePrinter: LatticePrinter = file.get(device) as LatticePrinter
                    latticePrinter.writeData(content, content.size)
                    result = true
                } catch (e: NoSuchFieldException) {
                    e.printStackTrace()
                    DLogger.log(TAG, "printer ${getDeviceModel()} print exception: ${e.message}")
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                    DLogger.log(TAG, "printer ${getDeviceModel()} print exception: ${e.message}")
                } catch (e: Exception) {
                    e.printStackTrace()
                    DLogger.log(TAG, "printer ${getDeviceModel()} print exception: ${e.message}")
                }
                printResult = result
            }
        }

        // The device is closed after every print whether the write worked or not.
        closePrinter()

        DLogger.log(TAG, "print result is : $printResult.")
        return PrinterResponse(getDeviceModel(), if (printResult) {
            PrinterResultCode.PRINT_SUCCEED
        } else {
            PrinterResultCode.PRINT_FAILED
        })
    }

    private fun openPrinter() {
        // A fresh handle is looked up on every open; a null handle or a DeviceException from open
        // both become PrinterException 3001.
        printerDevice = POSTerminal.getInstance(context).getDevice(WANGPOS_PRINTER_DEVICE_ID) as PrinterDevice?
        printerDevice ?: throw PrinterException(3001, "printer init failed: ${getDeviceModel()}")
        printerDevice?.apply {
            try {
                open()
            } catch (e: DeviceException) {
                throw PrinterException(3001, "printer open failed: ${getDeviceModel()} ${e.message}")
            }
        }
    }

    private fun closePrinter() {
        printerDevice?.apply {
            try {
                close()
            } catch (e: DeviceException) {
                DLogger.log(TAG, "printer close failed: ${getDeviceModel()} ${e.message}")
            }
        }
        // The handle is cleared even when close fails, so the next operation starts from a new
        // lookup.
        printerDevice = null
    }

    override fun getDefaultDeviceId(): Long? = 1005013L

    override fun getDeviceModel(): String = "\u5185\u7f6e\u6253\u5370\u673a"

    /**
     * Opens the printer and closes it again once the status has been read.
     */
    private fun checkState(): Int {
        openPrinter()
        // Stays -1 when getStatus throws, and -1 falls to the disconnected branch below.
        var status = -1
        printerDevice?.apply {
            try {
                status = getStatus()
            } catch (e: DeviceException) {
                DLogger.log(TAG, "printer ${getDeviceModel()} check state exception: ${e.message}")
            }
        }
        closePrinter()
        // For example, status 1 gives the connected state, -101 gives ERROR, and 0 or the -1
        // fallback gives the disconnected state.
        val state: Int = when (status) {
            1 -> IDevice.connectedState()
            -101 -> IDevice.State.ERROR
            else -> IDevice.disconnectedState()
        }
        return state
    }
}
