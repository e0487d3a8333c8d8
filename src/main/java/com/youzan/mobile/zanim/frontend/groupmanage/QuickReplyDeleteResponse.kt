/*
 * Wraps a list of QuickReply items returned under the JSON key "response", next to BaseResponse's
 * common fields.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.zanim.model.QuickReply

data class QuickReplyDeleteResponse(
        @SerializedName("response")
        val response: List<QuickReply>
) : BaseResponse()
