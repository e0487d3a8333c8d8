/*
 * One verified virtual goods order with its number, password, verify time, item, operator and
 * detail link.
 */
package com.dornevik.kdt.business.verification.remote.response

import android.support.annotation.Keep

@Keep
data class VirtualItem(
    var orderNo: String,
    var password: String,
    var verifyTime: Long,
    var orderItemInfo: OrderItem,
    var operator: OperatorItem,
    var detailUrl: String
)
