package com.youzan.device.printer.tsf

import com.youzan.device.printer.BaseCloudPrinter
import com.youzan.device.printer.IPrinter

/**
 * 365/365S1系列云打印机的基类
 */
abstract class TSFBasePrinter(httpDeviceID: String, httpDeviceKey: String, equipmentTypeId: Long) : BaseCloudPrinter(IPrinter.PagerType.PAGER_WIDTH_58, httpDeviceID, httpDeviceKey, equipmentTypeId)
