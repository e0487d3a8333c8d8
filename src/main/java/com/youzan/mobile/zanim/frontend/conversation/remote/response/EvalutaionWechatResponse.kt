/*
 * Wraps a reply whose response payload arrives as a plain string, beside the BaseResponse fields.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class EvalutaionWechatResponse(
        @SerializedName("response")
        val response: String
) : BaseResponse()
