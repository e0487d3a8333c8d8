/*
 * Describes one Wi-Fi cloud printer model on top of TSFBasePrinter by fixing its equipment type,
 * display name, cloud key and cache key. The init block sets httpDeviceName, which getDeviceModel
 * returns and getCacheInfo copies into the cached record as its name.
 */
package com.youzan.device.printer.tsf

import com.youzan.device.core.manager.BaseCacheDeviceInfo
import com.youzan.device.printer.CloudPrinterCacheInfo
import com.youzan.device.printer.JsDeviceNameConstant
import com.youzan.device.printer.PrinterCacheKey
import com.youzan.device.printer.util.JsonUtils

/**
 * 365S1wifi打印机
 */
class S1Printer(httpDeviceID: String, httpDeviceKey: String) :
        TSFBasePrinter(httpDeviceID, httpDeviceKey, 1005003L) {
  private val TAG = S1Printer::class.java.simpleName

  init {
    this.httpDeviceName = "365S1wifi"
  }

  override fun getCacheInfo(): BaseCacheDeviceInfo? {
    return CloudPrinterCacheInfo().apply {
      cacheKey = PrinterCacheKey.cloud365S1Key
      name = getDeviceModel()
      deviceID = this@S1Printer.getName()
      deviceKey = this@S1Printer.deviceKey
      deviceNo = this@S1Printer.deviceNo
      // Runs after the other fields are set, so the JSON snapshot carries the cache key, name, ID,
      // key and number.
      extraJsonData = JsonUtils.toJson3(this)
    }
  }

  override fun getCloudKey(): String = JsDeviceNameConstant.getWifi365S1Name()

  /**
   * Same value passed to the base constructor, so both paths report one type.
   */
  override fun getEquipmentType(): Long? = 1005003L

  override fun getTag(): String {
    return "S1Printer"
  }

  override fun getDeviceModel(): String = httpDeviceName

  override fun isOnlineCheckSupported(): Boolean = true
}
