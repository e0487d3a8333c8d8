/*
 * Response wrapper whose nullable response holds the check result. A null response means no
 * payload was parsed.
 */
package com.dornevik.kdt.overview.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class StartCheckAssistantResponse : BaseResponse() {
    @SerializedName("response")
    var response: StartCheckAssistantDataBean? = null
}
