/*
 * Wraps a nullable TuanData payload read from the "response" JSON key.
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class OrderTuanIdResponse : BaseResponse() {
    @SerializedName("response")
    var response: TuanData? = null
}
