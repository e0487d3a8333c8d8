/*
 * Describes one trade state entry: a title, a key and value, and displayNum.
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep

@Keep
data class TradeStateItem(
        val displayTitle: String,
        val paramsKey: String,
        val paramsValue: String,
        val displayNum: Int
)
