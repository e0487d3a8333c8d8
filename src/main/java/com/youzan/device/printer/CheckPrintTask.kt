package com.youzan.device.printer

import android.support.annotation.Keep
import com.youzan.device.core.IDevice

/**
 * 检查打印任务
 */
@Keep
data class CheckPrintTask(val printer: IDevice, val printCallback: PrintTaskCallback? = null) : BasePrintTask()
