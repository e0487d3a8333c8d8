/*
 * Declares a class whose companion object holds no members.
 */
package com.youzan.device.printer.util

/**
 * 钱柜控制辅助类。
 */
internal class MoneyBoxUtil {
    companion object {
    }
}
