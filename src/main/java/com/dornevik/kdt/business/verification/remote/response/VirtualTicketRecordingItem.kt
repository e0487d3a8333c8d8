/*
 * One virtual ticket record with its order, item, operator, operability flag, integer state,
 * verify time, ticket item number and link.
 */
package com.dornevik.kdt.business.verification.remote.response

import android.support.annotation.Keep

@Keep
data class VirtualTicketRecordingItem(
    var orderNo: String,
    var orderItemInfo: OrderItem,
    var operator: OperatorItem,
    var canOperateOrder: Boolean,
    var state: Int,
    var verifyTime: Long,
    var ticketItemNo: String,
    var detailUrl: String
)
