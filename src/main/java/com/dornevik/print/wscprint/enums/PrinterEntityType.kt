/*
 * Kinds of printer list entries; TITLE marks a divider rather than a printer.
 */
package com.dornevik.print.wscprint.enums

import android.support.annotation.Keep

@Keep
enum class PrinterEntityType {
    LOCAL,          // 本地打印机
    BT,             // 蓝牙打印机
    HTTP,           // HTTP打印机
    TITLE           // 标题分隔线
}
