/*
 * Defines a cloud printer for 58-width paper on the shared cloud printer base. At construction its
 * tag is built from deviceNo, and that tag doubles as the model name. getCacheInfo packs the name,
 * ID, key and number into a cache record whose JSON copy is stored alongside.
 */
package com.youzan.device.printer.ym

import android.text.TextUtils

import com.youzan.device.core.manager.BaseCacheDeviceInfo
import com.youzan.device.printer.BaseCloudPrinter
import com.youzan.device.printer.CloudPrinterCacheInfo
import com.youzan.device.printer.IPrinter
import com.youzan.device.printer.JsDeviceNameConstant
import com.youzan.device.printer.PrinterCacheKey
import com.youzan.device.printer.util.JsonUtils

class YmCloud58Printer(httpDeviceID: String, httpDeviceKey: String) : BaseCloudPrinter(IPrinter.PagerType.PAGER_WIDTH_58, httpDeviceID, httpDeviceKey, 1005001L) {

    override fun getCloudKey(): String = JsDeviceNameConstant.getYingmeiCustomName()

    override fun isOnlineCheckSupported(): Boolean = true

    /**
     * Returns the tag built in init, so the model name includes deviceNo when one is set.
     */
    override fun getDeviceModel(): String = getPrinterTag()

    override fun getCacheInfo(): BaseCacheDeviceInfo? {
        var cacheInfo = CloudPrinterCacheInfo()
        cacheInfo.cacheKey = PrinterCacheKey.cloudYmprinter58Key
        cacheInfo.name = this.getDeviceModel()
        cacheInfo.deviceID = this.getName()
        cacheInfo.deviceKey = this.deviceKey
        cacheInfo.deviceNo = this.deviceNo

        // The JSON copy is made after the other fields are filled in, so it carries them.
        cacheInfo.extraJsonData = JsonUtils.toJson3(cacheInfo)
        return cacheInfo
    }

    /**
     * The same value is passed to the base constructor.
     */
    override fun getDefaultDeviceId(): Long? = 1005001L

    init {
        // Runs after the base constructor, so it sees whatever deviceNo holds by then. For
        // example, "A1" gives "YmCloud58 ID:A1", while null or empty gives plain "YmCloud58".
        setTag(if (TextUtils.isEmpty(deviceNo)) { "YmCloud58" } else "YmCloud58 ID:$deviceNo")
    }
}
