/*
 * USB printer fixed to 80 mm paper, with its own model name and log tag and with online-check
 * support.
 */
package com.youzan.device.printer.printer365

import com.youzan.device.printer.BaseUsbPrinter
import com.youzan.device.printer.IPrinter
import com.youzan.device.printer.JsDeviceNameConstant
import com.youzan.device.printer.usb.UsbConnection

internal class Usb365Printer80Printer(connection: UsbConnection) : BaseUsbPrinter(IPrinter.PagerType.PAGER_WIDTH_80, connection) {
    /**
     * Cloud key matches the 80 mm width passed to the base class.
     */
    override fun getCloudKey(): String {
        return JsDeviceNameConstant.usb80Name
    }

    override fun isOnlineCheckSupported(): Boolean = true

    override fun getDeviceModel(): String {
        return "USB-365Printer80"
    }

    override fun getTag(): String {
        return "USB-365Printer80"
    }
}
