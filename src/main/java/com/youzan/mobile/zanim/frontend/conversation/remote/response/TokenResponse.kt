package com.youzan.mobile.zanim.frontend.conversation.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * Upload tokens for the media host (image, voice), as youzan.message.*.token returns them; one
 * token per requested upload.
 */
@Keep
class TokenResponse(
        @SerializedName("response")
        val response: List<String> = emptyList()
) : BaseResponse() {

    /** The first token, for a single upload. */
    val token: String?
        get() = response.firstOrNull()
}
