package com.youzan.device.printer

import android.support.annotation.Keep

/**
 * Desc: iot打印任务
 */
@Keep
data class IotPrintTask(val orderNo: String?,
                        val biz: String?,
                        val extraInfo: Map<String, Any>? = null) : BasePrintTask()
