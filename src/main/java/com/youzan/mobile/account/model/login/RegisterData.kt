/*
 * Holds the user id, session id and client session that Gson reads from a register response;
 * absent fields keep empty defaults.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RegisterData(
    @SerializedName("userId") val userId: String = "",
    @SerializedName("sessionId") val sessionId: String = "",
    @SerializedName("carmenClientSession") val carmenClientSession: CarmenClientSession = CarmenClientSession()
)
