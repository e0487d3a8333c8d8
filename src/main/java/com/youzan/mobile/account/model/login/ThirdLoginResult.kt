/*
 * Wraps the third-party login payload; carmen() returns the client session nested in it, so
 * callers can skip the data layer.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ThirdLoginResult(
    @SerializedName("data") val data: ThirdLoginData = ThirdLoginData()
) : BaseAccountResult() {

    fun carmen(): CarmenClientSession = data.carmenClientSession
}
