/*
 * Carries the captcha's bigUrl, originUrl and smallUrl strings plus cy, each mapped from a
 * same-named key; missing keys default to empty strings and 0.
 */
package com.youzan.mobile.account.remote.response

import com.google.gson.annotations.SerializedName

data class CaptchaObtainInfoResult(
        @SerializedName("bigUrl")
        val bigUrl: String = "",
        @SerializedName("cy")
        val cy: Int = 0,
        @SerializedName("originUrl")
        val originUrl: String = "",
        @SerializedName("smallUrl")
        val smallUrl: String = ""
)
