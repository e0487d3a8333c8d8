package com.youzan.mobile.zanim.frontend.msglist.online

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * The agent's online status on web and mobile, under "response".
 */
data class OnlineStatusResponse(
        @SerializedName("response")
        val data: OnlineStatus
) : BaseResponse()
