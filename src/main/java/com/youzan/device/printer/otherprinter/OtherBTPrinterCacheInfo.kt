/*
 * Bluetooth cache record that adds the paper width, which BTOtherPrinter fills when it builds
 * cache info.
 */
package com.youzan.device.printer.otherprinter

import android.support.annotation.Keep

import com.youzan.device.printer.BTPrinterCacheInfo
import com.youzan.device.printer.IPrinter

@Keep
open class OtherBTPrinterCacheInfo : BTPrinterCacheInfo() {
    var pagerType: IPrinter.PagerType? = null
}
