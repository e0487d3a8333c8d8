/*
 * Single-method listener through which a PrinterResponse is delivered.
 */
package com.youzan.device.printer

/**
 * 打印任务回调接口
 */
interface PrintTaskCallback {
    fun onResponse(response: PrinterResponse)
}
