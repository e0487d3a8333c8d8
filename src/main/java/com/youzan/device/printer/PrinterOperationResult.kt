package com.youzan.device.printer

import android.support.annotation.Keep

/**
 * 打印机操作结果
 *
 * @param operation 操作类型
 * @param result 结果
 * @param message 操作结果消息
 */
@Keep
class PrinterOperationResult(
        var operation: Operation,
        var result: Boolean,
        var message: String? = null) {

    /**
     * Kept so the constant names survive shrinking, as the result object carries them.
     */
    @Keep
    enum class Operation {
        ADD_PRINTER,
        REMOVE_PRINTER
    }

}
