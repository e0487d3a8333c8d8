/*
 * Pairs each final print state with a numeric status code and display text.
 */
package com.dornevik.print.wscprint.enums

import android.support.annotation.Keep

@Keep
enum class OrderPrintStatus(var status: Int, var desc: String) {
    /**
     * 已完成
     */
    FINISH_PRINT(5, "已完成"),
    /**
     * 取消打印
     */
    CANCEL_PRINT(6, "取消打印")
}
