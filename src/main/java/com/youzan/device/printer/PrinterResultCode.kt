/*
 * Pairs of result codes for money box opening, printing and printer initialisation. Each success
 * code ends in 0 and its failure code ends in 1.
 */
package com.youzan.device.printer

import android.support.annotation.Keep

/**
 * 打印机状态
 */
@Keep
object PrinterResultCode {
    @get:Keep
    const val OPEN_MONEYBOX_SUCCEED = 1000
    @get:Keep
    const val OPEN_MONEYBOX_FAILED = 1001

    @get:Keep
    const val PRINT_SUCCEED = 2000
    @get:Keep
    const val PRINT_FAILED = 2001

    @get:Keep
    const val PRINTER_INIT_SUCCEED = 3000
    @get:Keep
    const val PRINTER_INIT_FAILED = 3001
}
