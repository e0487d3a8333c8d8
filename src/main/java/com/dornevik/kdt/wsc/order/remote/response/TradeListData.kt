/*
 * Holds one page of trade items with page, total, hasMore and error fields, defaulting to an empty
 * page.
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep

import com.dornevik.kdt.wsc.order.entity.TradeItem

@Keep
class TradeListData(
        var items: List<TradeItem> = ArrayList(),
        var page: Int = 0,
        var total: Int = 0,
        var hasMore: Boolean = false,
        var isError: Boolean = false,
        var errMsg: String = ""
)
