/*
 * A SunMi printer reached over Bluetooth whose paper width comes from the constructor rather than
 * being fixed. Cloud key and default device id both branch on whether the width is 58mm. Its cache
 * record is a SunMiBTPrinterCacheInfo that also stores the pager type, so the width is saved along
 * with the address.
 */
package com.youzan.device.printer.sunmi

import com.youzan.device.core.BTConnection
import com.youzan.device.core.manager.BaseCacheDeviceInfo
import com.youzan.device.printer.BaseBTPrinter
import com.youzan.device.printer.IPrinter
import com.youzan.device.printer.JsDeviceNameConstant
import com.youzan.device.printer.PrinterCacheKey
import com.youzan.device.printer.SunMiBTPrinterCacheInfo
import com.youzan.device.printer.util.JsonUtils

class SunMiBTPrinter(pagerType: IPrinter.PagerType, connection: BTConnection) : BaseBTPrinter(pagerType, connection) {

    override fun isOnlineCheckSupported(): Boolean {
        return true
    }

    override fun getDeviceModel(): String {
        return "SunMi"
    }

    override fun getCloudKey(): String {
        return if (getPagerType() == IPrinter.PagerType.PAGER_WIDTH_58) {
            JsDeviceNameConstant.sunmi58Name
        } else {
            JsDeviceNameConstant.sunmiT1Name
        }
    }

    override fun getDefaultDeviceId(): Long? {
        // A 58mm width gives the same 1005014 as the AIDL SunMi printer. Any other width gives
        // 1005012, not the AIDL class's 1005005.
        return if (getPagerType() == IPrinter.PagerType.PAGER_WIDTH_58) 1005014L else 1005012L
    }

    override fun getCacheInfo(): BaseCacheDeviceInfo? {
        val cacheInfo = SunMiBTPrinterCacheInfo()
        cacheInfo.cacheKey = PrinterCacheKey.btSunmiKey
        cacheInfo.name = getDeviceModel()
        cacheInfo.deviceID = getName()
        cacheInfo.address = connection.address
        // Unlike the SPRT classes, the cache record stores the width, since this class can be
        // built with either width.
        cacheInfo.pagerType = getPagerType()
        // toJson3 receives cacheInfo only after pagerType and the other fields are assigned.
        cacheInfo.extraJsonData = JsonUtils.toJson3(cacheInfo)
        return cacheInfo
    }
}
