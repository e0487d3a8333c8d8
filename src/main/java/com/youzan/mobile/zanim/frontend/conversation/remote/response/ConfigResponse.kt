/*
 * Gson model for the video configuration, whose nested Response is null when the JSON has no
 * response field.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class ConfigResponse(
        @SerializedName("response")
        val response: Response?
) : BaseResponse() {

    /**
     * Inside ConfigResponse, the name Response means this nested class, not retrofit2.Response.
     * Every property has a default, so Gson leaves absent fields at zero, false or empty text.
     */
    data class Response(
            @SerializedName("validTimeInterval")
            val validTimeInterval: Long = 0L,

            @SerializedName("isVerifyShop")
            val isVerifyShop: Boolean = false,

            @SerializedName("currentTime")
            val currentTime: Long = 0L,

            @SerializedName("isFirstSend")
            val isFirstSend: Boolean = false,

            @SerializedName("verifyLink")
            val verifyLink: String = "",

            @SerializedName("isWhiteList")
            val isWhiteList: Boolean = false
    )
}
