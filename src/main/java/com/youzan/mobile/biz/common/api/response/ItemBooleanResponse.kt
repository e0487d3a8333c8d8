/*
 * Gson model whose "response" object holds the JSON key "success", exposed in Kotlin as isSuccess;
 * a missing object leaves response null.
 */
package com.youzan.mobile.biz.common.api.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class ItemBooleanResponse : BaseResponse() {
    @SerializedName("response")
    var response: Response? = null

    class Response {
        @SerializedName("success")
        val isSuccess: Boolean = false
    }
}
