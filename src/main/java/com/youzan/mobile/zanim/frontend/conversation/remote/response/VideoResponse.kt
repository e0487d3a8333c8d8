/*
 * Gson response whose "response" object carries a video token and an image token, both kept as
 * mutable strings.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class VideoResponse(@SerializedName("response") val token: Token) : BaseResponse() {

    data class Token(@SerializedName("videoToken") var videoToken: String,
                     @SerializedName("imageToken") var imageToken: String)
}
