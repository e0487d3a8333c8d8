/*
 * Gson wrapper that puts a nullable RefundResultItem under "response" beside the BaseResponse
 * fields; InitiativeRefundService.getRefundResult parses into it.
 */
package com.dornevik.kdt.business.trade.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class RefundResultRespoonse : BaseResponse() {
    @SerializedName("response")
    var response: RefundResultItem? = null
}
