/*
 * USB printer of no specific brand, always built for 58 mm paper. It has a fixed cloud key, model
 * name and log tag, and it reports online-check support.
 */
package com.youzan.device.printer.otherprinter

import com.youzan.device.printer.BaseUsbPrinter
import com.youzan.device.printer.IPrinter
import com.youzan.device.printer.JsDeviceNameConstant
import com.youzan.device.printer.usb.UsbConnection

/**
 * 其他 usb打印机
 */
internal class UsbOtherPrinter(connection: UsbConnection) : BaseUsbPrinter(IPrinter.PagerType.PAGER_WIDTH_58, connection) {
    override fun getCloudKey(): String {
        return JsDeviceNameConstant.usbOtherName
    }

    override fun isOnlineCheckSupported(): Boolean = true

    override fun getDeviceModel(): String {
        return "USB-打印机"
    }

    override fun getTag(): String {
        return "USB-其他打印机"
    }
}
