/*
 * Gson model for the cancel-assignment result. Response is null when absent, and isSuccess is
 * false unless is_success is true.
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * @desc: 取消指派配送单接口返回类
 **/
@Keep
class CancelDeliveryResponse : BaseResponse() {
    @SerializedName("response")
    var response: Response? = null

    @Keep
    inner class Response {
        @SerializedName("is_success")
        var isSuccess: Boolean = false
    }
}
