/*
 * Gson model of a login payload: risk level, session and user ids, a registration flag and a
 * nested CarmenClientSession. Every field has a default.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The property isUserRegistered is read from the JSON key spelled isUserRegisted, so that exact
 * spelling must stay.
 */
@Keep
data class LoginData(
        @SerializedName("riskLevel")
        val riskLevel: Int = 1,
        @SerializedName("sessionId")
        val sessionId: String = "",
        @SerializedName("userId")
        val userId: String = "",
        @SerializedName("isUserRegisted")
        val isUserRegistered: Int = 1,
        @SerializedName("carmenClientSession")
        val carmenClientSession: CarmenClientSession = CarmenClientSession()
)
