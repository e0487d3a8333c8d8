/*
 * Gson model for the result of automatically assigning a delivery order. It holds a nested
 * "response" object with an is_success flag.
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * 自动分配配送单接口返回
 */
class AutoDeliveryResponse : BaseResponse() {
    /**
     * Null when the payload has no response object.
     */
    @SerializedName("response")
    var response: Response? = null

    @Keep
    inner class Response {
        @SerializedName("is_success")
        var isSuccess: Boolean = false
    }
}
