/*
 * Gson model for the add-tip result. Its "response" object carries a single is_success flag.
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class AddTipResponse : BaseResponse(){
    @SerializedName("response")
    var response: Response? = null

    @Keep
    inner class Response {
        @SerializedName("is_success")
        var isSuccess: Boolean = false
    }
}
