package com.youzan.mobile.education.api.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/** A call whose answer is an object carrying whether it succeeded. */
@Keep
class CommonIsSuccessResponse : BaseResponse() {
    var response: Result? = null

    @Keep
    class Result {
        @SerializedName("is_success")
        var isSuccess: Boolean = false
    }
}
