package com.youzan.device.printer

/**
 * 打印机操作接口回调
 */
interface PrinterOperationCallback {
    /**
     * 返回结果
     * @param result 操作结果
     */
    fun onResult(result: PrinterOperationResult)
}
