/*
 * Gson model for virtual ticket refunds inside Extension: a viewable flag, the refundable ticket
 * count and the per-count refund fees. The flag and count default to false and 0 when their keys
 * are missing.
 */
package com.dornevik.kdt.business.trade.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class VirtualTicket {
    /**
     * 虚拟商品是否可查看
     */
    @SerializedName("viewable")
    var viewable: Boolean = false

    /**
     * 可退虚拟券数
     */
    @SerializedName("refundable_ticket_count")
    var refundableTicketCount: Int = 0

    /**
     * 虚拟商品券码退款费用
     */
    @SerializedName("refund_fees")
    var refundFees: List<RefundFee>? = null
}
