/*
 * Adapts a USB connection to the shared USB printer base for 58-width paper, supplying only its
 * cloud key, tag and model name and turning on online checks.
 */
package com.youzan.device.printer.wintec

import com.youzan.device.printer.BaseUsbPrinter
import com.youzan.device.printer.IPrinter
import com.youzan.device.printer.JsDeviceNameConstant
import com.youzan.device.printer.usb.UsbConnection

class UsbWintecPrinter58Printer(connection: UsbConnection) : BaseUsbPrinter(IPrinter.PagerType.PAGER_WIDTH_58, connection) {
    override fun getCloudKey(): String = JsDeviceNameConstant.getUsb58Name()

    /**
     * The tag and the model name use the same literal.
     */
    override fun getTag(): String = "USB-Wintec58"

    override fun isOnlineCheckSupported(): Boolean = true

    override fun getDeviceModel(): String = "USB-Wintec58"
}
