/*
 * Gson wrapper that holds the detection overview body under response, which stays null if missing.
 */
package com.dornevik.kdt.overview.remote.response

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class AssistantOverviewResponse : BaseResponse() {
    var response: AssistantOverviewDataBean? = null
}
