/*
 * Wraps LoginData as the data of a BaseAccountResult and adds helpers for its session and for the
 * inherited code.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class LoginResult(
        @SerializedName("data")
        val data: LoginData = LoginData()
) : BaseAccountResult() {
    private val LOGIN_PASSWORD_ERROR = 135200000

    fun carmen() = data.carmenClientSession

    /**
     * True only when code equals LOGIN_PASSWORD_ERROR.
     */
    fun passwordError(): Boolean {
        return code == LOGIN_PASSWORD_ERROR
    }
}
