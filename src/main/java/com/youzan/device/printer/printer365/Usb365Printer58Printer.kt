/*
 * USB printer fixed to 58 mm paper, with its own model name and log tag and with online-check
 * support.
 */
package com.youzan.device.printer.printer365

import com.youzan.device.printer.BaseUsbPrinter
import com.youzan.device.printer.IPrinter
import com.youzan.device.printer.JsDeviceNameConstant
import com.youzan.device.printer.usb.UsbConnection

internal class Usb365Printer58Printer(connection: UsbConnection) : BaseUsbPrinter(IPrinter.PagerType.PAGER_WIDTH_58, connection) {

    /**
     * Returns usbOtherName, the same cloud key UsbOtherPrinter uses.
     */
    override fun getCloudKey(): String {
        return JsDeviceNameConstant.usbOtherName
    }

    override fun isOnlineCheckSupported(): Boolean = true

    override fun getDeviceModel(): String {
        return "USB-365Printer58"
    }

    override fun getTag(): String {
        return "USB-365Printer58"
    }
}
