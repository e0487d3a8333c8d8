package com.youzan.device.printer

import android.support.annotation.Keep

import com.youzan.device.core.manager.BaseCacheDeviceInfo

/**
 * 打印机信息缓存
 */
@Keep
open class PrinterCacheInfo : BaseCacheDeviceInfo() {

}
