/*
 * Nests the result in an inner Response whose isSuccess maps to "is_success", so a null Response
 * and a false flag both need handling.
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * 同城配送重新呼叫响应json
 */
@Keep
class ReCallDeliveryResponse : BaseResponse() {
    @SerializedName("response")
    var response: Response? = null

    @Keep
    inner class Response {
        @SerializedName("is_success")
        var isSuccess: Boolean = false
    }
}
