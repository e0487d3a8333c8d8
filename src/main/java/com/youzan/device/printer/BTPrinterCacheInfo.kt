/*
 * Cache record for a Bluetooth printer, adding its address.
 */
package com.youzan.device.printer

import android.support.annotation.Keep

/**
 * 蓝牙打印机缓存回溯数据
 */
@Keep
open class BTPrinterCacheInfo : PrinterCacheInfo() {
    var address: String? = null

}
