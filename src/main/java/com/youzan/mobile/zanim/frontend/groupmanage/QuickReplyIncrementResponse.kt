/*
 * Gson model whose "response" field holds QuickReply items, while the nested Data type maps the
 * same items under an "items" key.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.zanim.model.QuickReply

data class QuickReplyIncrementResponse(
    @SerializedName("response") val response: List<QuickReply>
) : BaseResponse() {
    data class Data(
        @SerializedName("items") var items: List<QuickReply>
    )
}
