/*
 * Carries a reply whose response payload is kept as raw text, beside the BaseResponse fields.
 * Nested types describe a structured form: Response holds an invite-type list and a qaRecordId,
 * and each InviteType holds its close flag, ids, type and answers.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class EvaluationWeChatConfigResponse(
        @SerializedName("response")
        var response: String
) : BaseResponse() {
    data class Response(
            @SerializedName("weiChatInviteTypeList")
            val weiChatInviteTypeList: List<InviteType>?,
            @SerializedName("qaRecordId")
            val qaRecordId: String?
    )

    data class InviteType(
            @SerializedName("isClose")
            val isClose: Boolean,
            @SerializedName("answerList")
            val answerList: List<Answer>,
            @SerializedName("recordId")
            val recordId: String?,
            @SerializedName("id")
            val id: String?,
            @SerializedName("qaRecordId")
            val qaRecordId: String?,
            @SerializedName("type")
            val type: String?
    )

    /**
     * Every parameter has a default, so Kotlin emits a no-argument constructor. Gson calls it, so
     * any key missing from the JSON keeps the default shown here rather than null.
     */
    data class Answer(
            @SerializedName("replyKindId")
            val replyKindId: String? = "1",
            @SerializedName("answerContent")
            val answerContent: String? = "",
            @SerializedName("answerDesc")
            val answerDesc: String? = "51",
            @SerializedName("isValid")
            val isValid: Boolean? = false,
            @SerializedName("id")
            val id: String? = "13",
            @SerializedName("replyKind")
            val replyKind: String? = "1"
    )

}
