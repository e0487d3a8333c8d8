/*
 * Envelope for the check-status call. Its "response" object maps to CheckStatusDataBean and stays
 * null when missing.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class CheckStatusResponse : BaseResponse() {
    @SerializedName("response")
    var response: CheckStatusDataBean? = null
}
