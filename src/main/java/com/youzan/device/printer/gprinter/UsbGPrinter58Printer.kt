/*
 * Describes a 58 mm USB printer on a UsbConnection by giving its model, tag and cloud key. It
 * builds a cache record from the model and name only, while reporting false from isCache.
 */
package com.youzan.device.printer.gprinter

import com.youzan.device.core.manager.BaseCacheDeviceInfo
import com.youzan.device.printer.BaseUsbPrinter
import com.youzan.device.printer.IPrinter
import com.youzan.device.printer.JsDeviceNameConstant
import com.youzan.device.printer.PrinterCacheInfo
import com.youzan.device.printer.PrinterCacheKey
import com.youzan.device.printer.usb.UsbConnection
import com.youzan.device.printer.util.JsonUtils

class UsbGPrinter58Printer : BaseUsbPrinter {

    override fun isCache(): Boolean = false

    override fun getCloudKey(): String {
        return JsDeviceNameConstant.getUsb58Name()
    }

    override fun isOnlineCheckSupported(): Boolean {
        return true
    }

    override fun getDeviceModel(): String {
        return "USB-GPrinter58"
    }

    override fun getTag(): String {
        return "USB-GPrinter58"
    }

    constructor(connection: UsbConnection)
            : super(IPrinter.PagerType.PAGER_WIDTH_58, connection)

    override fun createCacheInfo(): BaseCacheDeviceInfo? {
        // Unlike the Bluetooth and cloud records, this one carries no address or key, only the
        // cache key, model and name.
        val info = PrinterCacheInfo()
        info.cacheKey = PrinterCacheKey.usbGprinter58Key
        info.name = getDeviceModel()
        info.deviceID = getName()
        info.extraJsonData = JsonUtils.toJson3(info)
        return info
    }


}
