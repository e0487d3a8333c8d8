/*
 * Carries a list of trade state entries with an error flag and message.
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep

@Keep
data class TradeStateData(
        val params: List<TradeStateItem>,
        val isError: Boolean = false,
        val errMsg: String = ""
)
