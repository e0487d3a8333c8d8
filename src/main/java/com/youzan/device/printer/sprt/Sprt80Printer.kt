/*
 * A Bluetooth printer fixed at 80mm paper width. It returns constant tag and model strings, a
 * fixed default device id and cloud key, and a cache record keyed with btSprt80Key and built from
 * its model, its name and the connection address. It reports that online checks are supported.
 */
package com.youzan.device.printer.sprt

import com.youzan.device.core.BTConnection
import com.youzan.device.core.manager.BaseCacheDeviceInfo
import com.youzan.device.printer.BTPrinterCacheInfo
import com.youzan.device.printer.BaseBTPrinter
import com.youzan.device.printer.IPrinter
import com.youzan.device.printer.JsDeviceNameConstant
import com.youzan.device.printer.PrinterCacheKey
import com.youzan.device.printer.util.JsonUtils

class Sprt80Printer(connection: BTConnection) : BaseBTPrinter(IPrinter.PagerType.PAGER_WIDTH_80, connection) {
    override fun getTag(): String {
        return "SPRT 80mm"
    }

    override fun getDeviceModel(): String {
        return "SPRT 80mm"
    }

    override fun getCacheInfo(): BaseCacheDeviceInfo? {
        val info = BTPrinterCacheInfo()
        info.cacheKey = PrinterCacheKey.btSprt80Key
        info.name = getDeviceModel()
        info.deviceID = getName()
        info.address = connection.address
        // toJson3 receives info only after the four fields above are assigned, and extraJsonData
        // is the last field set.
        info.extraJsonData = JsonUtils.toJson3(info)
        return info
    }

    override fun getDefaultDeviceId(): Long? {
        return 1005011L
    }

    override fun getCloudKey(): String = JsDeviceNameConstant.sprt80Name

    override fun isOnlineCheckSupported(): Boolean {
        return true
    }

}
