/*
 * Mirrors LoginResult but holds OneKeyLoginData. passwordError compares the inherited code with
 * the fixed value 135200000.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Unlike LoginResult, this is a data class, but its generated equals and copy cover only data.
 */
@Keep
data class OneKeyLoginResult(
        @SerializedName("data")
        val data: OneKeyLoginData = OneKeyLoginData()
) : BaseAccountResult() {
    private val LOGIN_PASSWORD_ERROR = 135200000

    fun carmen() = data.carmenClientSession

    fun passwordError(): Boolean {
        return code == LOGIN_PASSWORD_ERROR
    }
}
