/*
 * Gson model for the annual goods reply: response is nullable, its fields default to zero or empty
 * when left out, and the JSON key tag fills logo.
 */
package com.dornevik.kdt.overview.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class AnnualGoodsResponse(
    @SerializedName("response")
    val response: Response?
) : BaseResponse() {

    data class Response(
        @SerializedName("top")
        val top: Long = 0,
        @SerializedName("kdtId")
        val kdtId: Long = 0,
        @SerializedName("tag")
        val logo: String = "",
        @SerializedName("tip")
        val tip: String = ""
    )
}
