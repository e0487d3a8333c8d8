/*
 * Gson-mapped login result holding an auth code, a client session and a user session; every field
 * has a default, so absent JSON keys leave empty values.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Data(

    /**
     * authCode
     */
    @SerializedName("authCode")
    val authCode: String = "",
    @SerializedName("carmenClientSession")
    val carmenClientSession: CarmenClientSession = CarmenClientSession(),
    /**
     * user info
     */
    @SerializedName("userSession")
    val userSession: UserSession = UserSession()

)
