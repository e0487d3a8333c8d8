/*
 * Gson model for the refundable-list reply, whose nullable "response" holds a ResultItem with the
 * order's refund eligibility.
 */
package com.dornevik.kdt.business.trade.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class InitiativeRefundListResponse : BaseResponse() {
    @SerializedName("response")
    var response: ResultItem? = null
}
