/*
 * Extends the printer cache record with a key and number, both null until set.
 */
package com.youzan.device.printer

import android.support.annotation.Keep

@Keep
open class CloudPrinterCacheInfo : PrinterCacheInfo() {
    var deviceKey:String? = null
    var deviceNo:String? = null
}
