/*
 * Selects printer scope: all printers, Wi-Fi printers or Bluetooth printers.
 */
package com.youzan.device.printer

import android.support.annotation.Keep

@Keep
enum class PrinterFilter {
    ALL_PRINTERS,
    WIFI_PRINTERS,
    BLUETOOTH_PRINTERS
}
