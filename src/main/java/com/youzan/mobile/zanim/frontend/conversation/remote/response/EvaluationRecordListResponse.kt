/*
 * Maps the reply's top-level "response" array to list, one Record per evaluation entry.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class EvaluationRecordListResponse(
        @SerializedName("response")
        var list: List<Record>) : BaseResponse() {

    /**
     * Every field defaults to an empty string or false, so a Record built in Kotlin without
     * arguments has no nulls.
     */
    data class Record(
            @SerializedName("answer")
            var answer: String? = "",
            @SerializedName("question")
            var question: String? = "",
            @SerializedName("type")
            var type: String? = "",
            @SerializedName("rankString")
            var rankString: String? = "",
            @SerializedName("isReply")
            var isReply: Boolean? = false,
            @SerializedName("userId")
            var userId: String? = ""
    )
}
