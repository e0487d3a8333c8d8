/*
 * Extends DeviceResponse with optional printer info. The error-only constructor leaves deviceName,
 * state, extra and printerInfo null and keeps only the exception. toString flattens the response
 * into readable multi-line text.
 */
package com.youzan.device.printer

import android.support.annotation.Keep

import com.youzan.device.core.DeviceException
import com.youzan.device.core.DeviceResponse

/**
 * 打印响应
 *
 * @param deviceName 设备name
 * @param state 状态
 * @param extra 扩展
 * @param error 异常
 * @param printerInfo 打印机信息
 */
@Keep
class PrinterResponse(deviceName: String? = null,
                      state: Int? = null,
                      extra: String? = null,
                      error: DeviceException? = null,
                      var printerInfo: OutPrinterInfo? = null) : DeviceResponse(deviceName, state, extra, error) {

    /**
     * 打印响应，错误时使用
     *
     * @param error 打印机错误信息
     */
    constructor(error: DeviceException?) : this(null, null, null, error, null)

    /**
     * Only the error's message is included, not the exception itself. From printerInfo, only
     * equipmentNumber and equipmentTypeId are included.
     */
    override fun toString(): String {
        // StringBuilder.append writes the word null for null references, so missing fields still
        // appear. For example, with printerInfo null the last bracket reads "[null, null ]".
        return StringBuilder()
                .append("PrinterResponse: {")
                .append("deviceName: ")
                .append(deviceName)
                .append(" \n")
                .append("state: ")
                .append(state)
                .append(" \n")
                .append("extra: ")
                .append(extra)
                .append(" \n")
                .append("error: ")
                .append(error?.message)
                .append(" \n")
                .append("printer info: [")
                .append(printerInfo?.equipmentNumber)
                .append(", ")
                .append(printerInfo?.equipmentTypeId)
                .append(" ]\n")
                .append("}")
                .toString()
    }
}
