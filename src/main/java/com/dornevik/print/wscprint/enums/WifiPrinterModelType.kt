package com.dornevik.print.wscprint.enums

import android.support.annotation.Keep

/**
 * Kept by name so values still match after shrinking.
 */
@Keep
enum class WifiPrinterModelType {
    // 云智连
    PRINTER_365_58,   // 365 云打印机 58mm
    PRINTER_365_80,   // 365 云打印机 80mm

    // 第三方
    FEIE_CLOUD,       // 飞鹅云
    YILIAN_CLOUD      // 易联云
}
