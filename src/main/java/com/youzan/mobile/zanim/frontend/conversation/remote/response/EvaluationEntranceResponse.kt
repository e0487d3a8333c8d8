/*
 * Reads the reply's top-level "response" value as a single Boolean, exposed as enabled.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class EvaluationEntranceResponse(
        @SerializedName("response")
        val enabled: Boolean) : BaseResponse()
