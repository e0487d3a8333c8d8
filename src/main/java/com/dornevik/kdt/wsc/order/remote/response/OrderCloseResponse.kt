/*
 * Holds a non-null Boolean result from "response" that defaults to false, so a missing key reads
 * as false.
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class OrderCloseResponse : BaseResponse() {
    @SerializedName("response")
    var response: Boolean = false
}
