/*
 * Holds the third-party login payload: a login token, a user session and a client session, each
 * defaulting to an empty value when the field is absent.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ThirdLoginData(
    @SerializedName("loginToken") val loginToken: String = "",
    @SerializedName("userSession") val userSession: UserSession = UserSession(),
    @SerializedName("carmenClientSession") val carmenClientSession: CarmenClientSession = CarmenClientSession()
)
