/*
 * Response wrapper carrying a DashboardSettingDataBean payload in response, which is null until it
 * is filled from the reply.
 */
package com.dornevik.kdt.overview.remote.response

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class DashboardSettingResponse()  : BaseResponse(){
    var response: DashboardSettingDataBean ?= null
}
