/*
 * Pairs a numeric captcha type with its obtain-info result; the defaults are -1 and an empty
 * result object.
 */
package com.youzan.mobile.account.remote.response

import com.google.gson.annotations.SerializedName

data class CaptchaData(
        @SerializedName("captchaType")
        val captchaType: Int = -1,
        @SerializedName("captchaObtainInfoResult")
        val captchaObtainInfoResult: CaptchaObtainInfoResult = CaptchaObtainInfoResult()
)
