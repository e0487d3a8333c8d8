/*
 * Gson target for the create and update solitaire calls, whose "response" payload is a single
 * string.
 */
package com.youzan.mobile.group_purchase.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class StringResponse : BaseResponse() {
    @SerializedName("response")
    var response: String? = null
}
