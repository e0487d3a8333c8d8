/*
 * Describes the JSON body of an evaluation configuration reply, mapped by the SerializedName keys.
 * The top-level "response" object becomes Response, which holds a question, an auto flag, an id
 * and a nullable list of InviteType entries. Each InviteType carries its own list of Answer
 * choices. All properties are var, so parsed values can be changed in place.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class EvaluationConfigResponse(
        @SerializedName("response")
        var response: Response) : BaseResponse() {

    data class Response(
            @SerializedName("inviteTypeList")
            var inviteTypeList: List<InviteType>?,
            @SerializedName("question")
            var question: String?,
            @SerializedName("isAuto")
            var isAuto: Boolean?,
            @SerializedName("id")
            var id: String?
    )

    data class InviteType(
            @SerializedName("isClose")
            var isClose: Boolean,
            @SerializedName("answerList")
            var answerList: List<Answer>,
            @SerializedName("recordId")
            var recordId: String?,
            @SerializedName("id")
            var id: String?,
            @SerializedName("qaRecordId")
            var qaRecordId: String?,
            @SerializedName("type")
            var type: Int
    )

    /**
     * Each parameter has a default, so Kotlin callers may omit any of them; omitted values become
     * the fixed strings and false, not null.
     */
    data class Answer(
            @SerializedName("replyKindId")
            var replyKindId: String? = "1",
            @SerializedName("answerContent")
            var answerContent: String? = "",
            @SerializedName("answerDesc")
            var answerDesc: String? = "51",
            @SerializedName("isValid")
            var isValid: Boolean? = false,
            @SerializedName("id")
            var id: String? = "13",
            @SerializedName("replyKind")
            var replyKind: String? = "1"
    )


}
