/*
 * Parses a quick-reply list reply: response.data becomes quickReplyList. The list is nullable, so
 * callers must handle a null list as well as an empty one.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.zanim.frontend.conversation.model.QuickReply

data class QuickReplyListResponse(
        @SerializedName("response")
        var response: Response
) : BaseResponse() {
    data class Response(
            @SerializedName("data")
            val quickReplyList: List<QuickReply>?
    )
}
