package com.dornevik.print.wscprint.bean

import com.dornevik.print.wscprint.enums.PrinterEntityType
import com.youzan.device.core.DeviceInfo

/**
 * One row of the printer list: a printer (with its device) or, for [PrinterEntityType.TITLE], a
 * section header showing [title].
 */
data class PrinterEntity(
        val type: PrinterEntityType,
        val deviceInfo: DeviceInfo? = null,
        val title: String? = null
)
