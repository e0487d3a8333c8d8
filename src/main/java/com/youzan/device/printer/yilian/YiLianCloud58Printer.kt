/*
 * Defines a cloud printer for 58-width paper on the shared cloud printer base, with its default ID
 * passed to the base constructor. The tag set at construction also serves as the model name.
 * getCacheInfo packs the name, ID, key and number into a cache record.
 */
package com.youzan.device.printer.yilian

import com.youzan.device.core.manager.BaseCacheDeviceInfo
import com.youzan.device.printer.BaseCloudPrinter
import com.youzan.device.printer.CloudPrinterCacheInfo
import com.youzan.device.printer.IPrinter
import com.youzan.device.printer.JsDeviceNameConstant
import com.youzan.device.printer.PrinterCacheKey
import com.youzan.device.printer.util.JsonUtils

class YiLianCloud58Printer(deviceID: String, deviceKey: String) : BaseCloudPrinter(IPrinter.PagerType.PAGER_WIDTH_58, deviceID, deviceKey, 1005007L) {
    override fun isOnlineCheckSupported(): Boolean = true

    override fun getCloudKey(): String = JsDeviceNameConstant.getSunmi58Name()

    override fun getDeviceModel(): String = getPrinterTag()

    init {
        setTag("YiLianCloud58Printer")
    }

    override fun getCacheInfo(): BaseCacheDeviceInfo? {
        var cacheInfo = CloudPrinterCacheInfo()
        cacheInfo.cacheKey = PrinterCacheKey.cloudYilian58Key
        // getDeviceModel returns the printer tag, so this is the tag set in init.
        cacheInfo.name = this.getDeviceModel()
        cacheInfo.deviceID = this.getName()
        cacheInfo.deviceKey = this.deviceKey
        cacheInfo.deviceNo = this.deviceNo

        // The JSON copy is made after the other fields are filled in, so it carries them.
        cacheInfo.extraJsonData = JsonUtils.toJson3(cacheInfo)
        return cacheInfo
    }

    private val TAG = YiLianCloud58Printer::class.java.simpleName
}
