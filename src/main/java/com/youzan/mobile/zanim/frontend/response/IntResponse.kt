/*
 * Gson-mapped remote response that exposes the "response" JSON integer as reult.
 */
package com.youzan.mobile.zanim.frontend.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class IntResponse(
        @SerializedName("response") val reult: Int) : BaseResponse()
