/*
 * Bluetooth printer cache info adding an optional pagerType, null until set.
 */
package com.youzan.device.printer

import android.support.annotation.Keep

@Keep
open class SunMiBTPrinterCacheInfo : BTPrinterCacheInfo() {

    var pagerType: IPrinter.PagerType? = null
}
