/*
 * Gson model for the reject-reason reply, holding the reasons as a nullable list of plain Strings
 * under "response".
 */
package com.dornevik.kdt.business.trade.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class RejectOrderReasonsResponse : BaseResponse() {

    @SerializedName("response")
    var response: List<String>? = null
}
