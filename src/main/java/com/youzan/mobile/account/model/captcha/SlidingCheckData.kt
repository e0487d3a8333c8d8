/*
 * Gson-mapped result of a sliding captcha check, holding a type code and a success flag.
 */
package com.youzan.mobile.account.model.captcha

import com.google.gson.annotations.SerializedName

data class SlidingCheckData(
    @SerializedName("captchaType") val captchaType: Int = -1,
    @SerializedName("success") val success: Boolean = false
) {
    /**
     * Reports an error when captchaType is -1, which is also its default value.
     */
    fun nodeError(): Boolean {
        return captchaType == -1
    }
}
