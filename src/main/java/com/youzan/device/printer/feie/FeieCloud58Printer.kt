/*
 * Defines a 58 mm cloud printer that is addressed by a device number and a key. The constructor
 * passes both to BaseCloudPrinter along with a fixed numeric argument and sets the device name.
 * createCacheInfo then packs those credentials, the model and the name into a cache record.
 */
package com.youzan.device.printer.feie

import com.youzan.device.core.manager.BaseCacheDeviceInfo
import com.youzan.device.printer.BaseCloudPrinter
import com.youzan.device.printer.CloudPrinterCacheInfo
import com.youzan.device.printer.IPrinter
import com.youzan.device.printer.JsDeviceNameConstant
import com.youzan.device.printer.PrinterCacheKey
import com.youzan.device.printer.util.JsonUtils

class FeieCloud58Printer : BaseCloudPrinter {

    private val TAG = FeieCloud58Printer::class.java.simpleName

    override fun getCloudKey(): String {
        return JsDeviceNameConstant.getFeie58Name()
    }

    override fun getDeviceModel(): String {
        // The model is the inherited httpDeviceName value, not a fixed string like the other
        // printers here.
        return httpDeviceName
    }

    override fun isOnlineCheckSupported(): Boolean {
        return true
    }

    constructor(deviceNo: String, deviceKey: String) : super(IPrinter.PagerType.PAGER_WIDTH_58, deviceNo, deviceKey, 1005008L) {
        setDeviceName("FeieCloud58Printer")
    }

    override fun createCacheInfo(): BaseCacheDeviceInfo? {
        val info = CloudPrinterCacheInfo()
        info.cacheKey = PrinterCacheKey.cloudFeie58Key
        info.name = getDeviceModel()
        info.deviceID = getName()
        info.deviceKey = deviceKey
        info.deviceNo = deviceNo
        // Serialized after every other field is set, so the JSON snapshot holds the key, name, id
        // and both credentials.
        info.extraJsonData = JsonUtils.toJson3(info)
        return info
    }
}
