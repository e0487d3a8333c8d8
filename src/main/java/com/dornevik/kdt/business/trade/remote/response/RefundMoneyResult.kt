/*
 * Gson model of the refundable amount for one order item. Fee, description and postage arrive as
 * Strings that default to "" when absent, and the nullable Extension adds virtual ticket details.
 */
package com.dornevik.kdt.business.trade.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class RefundMoneyResult {
    @SerializedName("refund_fee")
    var refundFee: String = ""


    @SerializedName("refund_desc")
    var refundDescription: String = ""

    @SerializedName("postage")
    var postage: String = ""

    /**
     * combined virtual goods
     */
    @SerializedName("extension")
    var extension: Extension? = null
}
