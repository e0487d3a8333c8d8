/*
 * Wraps the group list that the get call returns under the JSON key "response", next to
 * BaseResponse's common fields.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class GroupResponse(
        @SerializedName("response")
        var response: List<GroupEntity>): BaseResponse()
