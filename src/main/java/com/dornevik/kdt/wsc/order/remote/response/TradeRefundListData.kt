/*
 * Holds one page of refund items, its page number and total, plus an error flag and message.
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep
import com.dornevik.kdt.wsc.order.entity.TradeRefundItem

@Keep
data class TradeRefundListData
(
        val items: List<TradeRefundItem>,
        var page: Int,
        val total: Int,
        val isError: Boolean = false,
        val errMsg: String = ""
)
