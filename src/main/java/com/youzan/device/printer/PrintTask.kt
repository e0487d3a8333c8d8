/*
 * Bundles one print job: target printer, optional byte content, copy count, optional extra string
 * map and optional response callback.
 */
package com.youzan.device.printer

import android.support.annotation.Keep

import com.youzan.device.core.IDevice

@Keep
/**
 * 打印任务
 * @param printer 打印机
 * @param printCallback 打印回调
 */
data class PrintTask(
    val printer: IDevice,
    val iBytesContent: IBytesContent?,
    val copies: Int,
    val extraInfo: Map<String, String>? = null,
    val printCallback: PrintTaskCallback? = null
) : BasePrintTask()
