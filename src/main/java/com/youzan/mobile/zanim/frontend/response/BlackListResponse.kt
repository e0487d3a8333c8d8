/*
 * Gson model for a blacklist check reply: the JSON "response" object maps to Response, whose
 * "is_in_blacklist" field fills inBlackList.
 */
package com.youzan.mobile.zanim.frontend.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class BlackListResponse(
        @field:SerializedName("response")
        val response: Response
): BaseResponse() {
    data class Response(
        @SerializedName("is_in_blacklist")
        val inBlackList: Boolean = false
    )
}
