/*
 * Printer-specific DeviceException carrying a numeric code and optional message.
 */
package com.youzan.device.printer

import android.support.annotation.Keep

import com.youzan.device.core.DeviceException

@Keep
class PrinterException(code: Int, message: String?) : DeviceException(code, message) {

}
