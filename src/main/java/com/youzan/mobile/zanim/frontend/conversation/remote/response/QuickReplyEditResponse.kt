/*
 * Parses the reply to editing a quick reply. The data key inside the response object is read into
 * one QuickReply, reached as response.quickReply.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.zanim.frontend.conversation.model.QuickReply

data class QuickReplyEditResponse(
        @SerializedName("response")
        var response: Response
) : BaseResponse() {
    data class Response(
            @SerializedName("data")
            val quickReply: QuickReply
    )

}
