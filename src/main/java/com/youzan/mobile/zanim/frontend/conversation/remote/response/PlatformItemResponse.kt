/*
 * Wraps a reply whose response is a single boolean, beside the BaseResponse fields.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class PlatformItemResponse(
        @SerializedName("response")
        val response: Boolean
) : BaseResponse()
