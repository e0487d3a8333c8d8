/*
 * Reads the reply's "response" object into EvaluationConfigResponse.Response, reusing the
 * configuration model's question, auto flag, id and invite types.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class EvaluationIsAutoResponse(
        @SerializedName("response")
        val response: EvaluationConfigResponse.Response) : BaseResponse()
