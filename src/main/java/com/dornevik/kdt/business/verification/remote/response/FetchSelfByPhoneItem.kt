/*
 * One self-pickup order found by buyer phone, with its payment, items, pickup number, shop, state
 * and link.
 */
package com.dornevik.kdt.business.verification.remote.response

import android.support.annotation.Keep

@Keep
data class FetchSelfByPhoneItem(
        var realpay: String,
        var orderItemInfos: List<OrderItem>,
        var selfFetchNo: String,
        var orderShopName: String,
        var state: Int,
        var url: String
)
