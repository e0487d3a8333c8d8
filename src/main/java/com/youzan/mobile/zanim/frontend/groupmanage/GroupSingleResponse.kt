/*
 * Wraps the one group that the add calls return under the JSON key "response".
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class GroupSingleResponse(
        @SerializedName("response")
        var response: GroupEntity): BaseResponse()
