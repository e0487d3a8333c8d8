/*
 * Wraps a captcha reply: code and msg give the status, and realData() reaches through data to the
 * nested obtain-info result.
 */
package com.youzan.mobile.account.remote.response

import com.google.gson.annotations.SerializedName

data class CaptchaDataResponse(
        @SerializedName("code")
        val code: Int = -1,
        @SerializedName("msg")
        val msg: String = "default message",
        @SerializedName("data")
        val data: CaptchaData = CaptchaData()
) {

    /**
     * 返回是否是正常的数据（code 为 0），而不是错误
     */
    fun ok() = code == 0

    /**
     * This does not check ok(), so on an error code it returns whatever was parsed, or the empty
     * default object.
     */
    fun realData() = data.captchaObtainInfoResult
}
