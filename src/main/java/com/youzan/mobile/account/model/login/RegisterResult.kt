/*
 * Wraps a register response: a risk level that defaults to 1, plus the RegisterData payload.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class RegisterResult(
    @SerializedName("riskLevel") val riskLevel: Int = 1,
    @SerializedName("data") val data: RegisterData = RegisterData()
) : BaseAccountResult() {

    /**
     * Returns the client session nested in data.
     */
    fun carmen(): CarmenClientSession = data.carmenClientSession
}
