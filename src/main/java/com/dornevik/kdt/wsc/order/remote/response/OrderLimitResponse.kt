/*
 * Wraps an OrderLimitItem from the "response" key; callers must handle null when the server omits
 * it.
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class OrderLimitResponse : BaseResponse() {
    @SerializedName("response")
    var response: OrderLimitItem? = null
}
