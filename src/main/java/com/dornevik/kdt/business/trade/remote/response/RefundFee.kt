/*
 * Gson model for one entry of VirtualTicket.refundFees, pairing a count with a default refund fee
 * kept as a String. Missing keys leave "" and 0.
 */
package com.dornevik.kdt.business.trade.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class RefundFee {

    @SerializedName("default_refund_fee")
    var defaultRefundFee: String = ""
    @SerializedName("count")
    var count: Int = 0
}
