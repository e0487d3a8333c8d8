/*
 * Describes the second Wi-Fi cloud printer model, built the same way as S1Printer but with its own
 * equipment type, name, cloud key and cache key, and also marked as IMoneyBox. httpDeviceName, set
 * in init, feeds getDeviceModel and the name field of the cached record.
 */
package com.youzan.device.printer.tsf

import com.youzan.device.core.manager.BaseCacheDeviceInfo
import com.youzan.device.printer.CloudPrinterCacheInfo
import com.youzan.device.printer.IMoneyBox
import com.youzan.device.printer.JsDeviceNameConstant
import com.youzan.device.printer.PrinterCacheKey
import com.youzan.device.printer.util.JsonUtils

/**
 * 365wifi  也称s2
 */
class S2Printer(httpDeviceID: String, httpDeviceKey: String)
  : TSFBasePrinter(httpDeviceID, httpDeviceKey, 1005004L),
    IMoneyBox {

  private val TAG = S2Printer::class.java.simpleName

  init {
    this.httpDeviceName = "365S2"
  }

  override fun getCacheInfo(): BaseCacheDeviceInfo? {
    return CloudPrinterCacheInfo().apply {
      cacheKey = PrinterCacheKey.cloud365S2Key
      name = getDeviceModel()
      deviceID = this@S2Printer.getName()
      deviceKey = this@S2Printer.deviceKey
      deviceNo = this@S2Printer.deviceNo
      // Serialized last, so the JSON snapshot includes every field set above it.
      extraJsonData = JsonUtils.toJson3(this)
    }
  }

  override fun getCloudKey(): String = JsDeviceNameConstant.getWifi365Name()

  /**
   * Matches the type given to the base constructor.
   */
  override fun getEquipmentType(): Long? = 1005004L

  override fun getTag(): String {
    return "S2Printer"
  }

  override fun getDeviceModel(): String = httpDeviceName

  override fun isOnlineCheckSupported(): Boolean = true


}
