/*
 * Carries reject reasons as a plain list of strings under "response", null when the server omits
 * it.
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class RejectOrderReasonsResponse : BaseResponse() {

    @SerializedName("response")
    var response: List<String>? = null

}
