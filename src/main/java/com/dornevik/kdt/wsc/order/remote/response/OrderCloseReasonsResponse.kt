/*
 * Carries a CloseReasonResp payload: the Kotlin property is named resp, while the JSON key is
 * "response".
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class OrderCloseReasonsResponse : BaseResponse() {
    @SerializedName("response")
    var resp: CloseReasonResp? = null
}
