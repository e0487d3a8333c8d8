/*
 * Gson-mapped remote response whose "response" JSON field holds one boolean.
 */
package com.youzan.mobile.zanim.frontend.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class BooleanResponse(
        @SerializedName("response") val response: Boolean) : BaseResponse()
