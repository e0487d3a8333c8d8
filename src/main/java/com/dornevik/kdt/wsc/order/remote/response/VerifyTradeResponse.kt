/*
 * Reads a verification result whose nested response object carries a success flag.
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class VerifyTradeResponse : BaseResponse() {
    @SerializedName("response")
    var response: Response? = null

    @Keep
    inner class Response {
        /**
         * Maps the JSON key is_success; stays false when the key is absent.
         */
        @SerializedName("is_success")
        var isSuccess: Boolean = false
    }
}
