/*
 * Bluetooth printer of no specific brand, with a fixed cache key and model name. It picks its
 * cloud key from the paper width set at construction.
 */
package com.youzan.device.printer.otherprinter

import com.youzan.device.core.BTConnection
import com.youzan.device.core.manager.BaseCacheDeviceInfo
import com.youzan.device.printer.BaseBTPrinter
import com.youzan.device.printer.IPrinter
import com.youzan.device.printer.JsDeviceNameConstant
import com.youzan.device.printer.PrinterCacheKey
import com.youzan.device.printer.util.JsonUtils

internal class BTOtherPrinter
(pagerType: IPrinter.PagerType, connection: BTConnection) : BaseBTPrinter(pagerType, connection) {

    // Serializes info into extraJsonData only after the other fields are set, so that JSON
    // includes name, ID, address and paper width.
    override fun getCacheInfo(): BaseCacheDeviceInfo? {
        val info = OtherBTPrinterCacheInfo()
        info.cacheKey = PrinterCacheKey.btOtherKey
        info.name = getDeviceModel()
        info.deviceID = getName()
        info.address = connection.address
        info.pagerType = getPagerType()
        info.extraJsonData = JsonUtils.toJson3(info)
        return info
    }

    // 58 mm uses bt58Name; every other width, including 80 mm, uses sprt80Name.
    override fun getCloudKey(): String {
        return if (getPagerType() == IPrinter.PagerType.PAGER_WIDTH_58) JsDeviceNameConstant.bt58Name else JsDeviceNameConstant.sprt80Name
    }

    override fun isOnlineCheckSupported(): Boolean = true

    override fun getDeviceModel(): String {
        return "蓝牙打印机"
    }
}
