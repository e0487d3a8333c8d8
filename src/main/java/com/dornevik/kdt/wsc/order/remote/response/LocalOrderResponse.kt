/*
 * Wraps a nullable Boolean result from the "response" JSON key, which stays null when the key is
 * missing.
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class LocalOrderResponse : BaseResponse() {
    @SerializedName("response")
    var response: Boolean? = null
}
