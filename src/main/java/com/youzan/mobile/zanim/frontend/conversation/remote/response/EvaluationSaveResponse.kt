/*
 * Reads the reply's top-level "response" value as a Boolean named result.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class EvaluationSaveResponse(
        @SerializedName("response")
        val result: Boolean) : BaseResponse()
