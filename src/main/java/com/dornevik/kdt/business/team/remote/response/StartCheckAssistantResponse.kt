/*
 * Reply for starting the pending-review state; its bean's isSuccess reports the outcome.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * @desc: 开启入驻待审核状态
 */
@Keep
class StartCheckAssistantResponse : BaseResponse() {

    @SerializedName("response")
    var response: StartCheckAssistantDataBean? = null

}
