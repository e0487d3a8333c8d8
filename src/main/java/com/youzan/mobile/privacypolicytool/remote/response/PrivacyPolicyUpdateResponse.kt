/*
 * Gson body of the needupdate call: its "response" boolean, false when absent from the reply.
 */
package com.youzan.mobile.privacypolicytool.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class PrivacyPolicyUpdateResponse : BaseResponse() {
    @SerializedName("response")
    var response: Boolean = false
}
