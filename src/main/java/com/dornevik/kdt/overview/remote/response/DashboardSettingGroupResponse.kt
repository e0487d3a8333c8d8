/*
 * Response wrapper whose payload in response holds the tag groups. The payload stays null until a
 * reply body sets it.
 */
package com.dornevik.kdt.overview.remote.response

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class DashboardSettingGroupResponse :BaseResponse(){
    var response: DashboardSettingGroupDataBean ?= null
}
