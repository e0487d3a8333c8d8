/*
 * Gson model for the outcome of a refund submission. isSuccess reads as false when its key is
 * missing, and refundId may be null.
 */
package com.dornevik.kdt.business.trade.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ResultData{
    @SerializedName("is_success")
    var isSuccess: Boolean = false

    @SerializedName("refund_id")
    var refundId: String? = null
}
