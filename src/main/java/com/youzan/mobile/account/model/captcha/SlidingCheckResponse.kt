/*
 * Wraps a sliding check reply with a code, a message and a SlidingCheckData payload.
 */
package com.youzan.mobile.account.model.captcha

import com.google.gson.annotations.SerializedName

data class SlidingCheckResponse(
    @SerializedName("code") val code: Int = -1,
    @SerializedName("msg") val msg: String = "default message",
    @SerializedName("data") val data: SlidingCheckData = SlidingCheckData()
) {
    /**
     * Delegates entirely, so a default payload, with captchaType -1, reads as an error.
     */
    fun nodeError(): Boolean {
        return data.nodeError()
    }
}
