/*
 * Gson wrapper for the CheckAssistantService.getStatus reply, with the status body under response,
 * null if missing.
 */
package com.dornevik.kdt.overview.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class CheckStatusResponse : BaseResponse() {

    @SerializedName("response")
    var response: CheckStatusDataBean? = null

}
