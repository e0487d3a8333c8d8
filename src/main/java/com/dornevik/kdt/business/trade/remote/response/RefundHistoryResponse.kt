/*
 * Gson model for the refund history reply: a list of RefundHistoryItem under "response". It is
 * null when the key is missing and empty when the server sends [].
 */
package com.dornevik.kdt.business.trade.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.dornevik.kdt.business.trade.entity.RefundHistoryItem
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class RefundHistoryResponse : BaseResponse() {
    @SerializedName("response")
    var response: List<RefundHistoryItem>? = null
}
