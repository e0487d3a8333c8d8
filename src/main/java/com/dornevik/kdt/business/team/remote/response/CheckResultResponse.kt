/*
 * Envelope for the check-result call. Its "response" object maps to CheckResultDataBean and stays
 * null if absent.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class CheckResultResponse : BaseResponse() {
    @SerializedName("response")
    var response: CheckResultDataBean? = null
}
