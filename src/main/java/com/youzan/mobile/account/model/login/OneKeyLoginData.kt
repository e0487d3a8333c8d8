/*
 * Gson model of a one-key login payload: the LoginData fields plus mobile and countryCode strings.
 * Each field has a default.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The JSON key isUserRegisted feeds isUserRegistered.
 */
@Keep
data class OneKeyLoginData(
        @SerializedName("riskLevel")
        val riskLevel: Int = 1,
        @SerializedName("sessionId")
        val sessionId: String = "",
        @SerializedName("userId")
        val userId: String = "",
        @SerializedName("mobile")
        val mobile: String = "",
        @SerializedName("countryCode")
        val countryCode: String = "",
        @SerializedName("isUserRegisted")
        val isUserRegistered: Int = 1,
        @SerializedName("carmenClientSession")
        val carmenClientSession: CarmenClientSession = CarmenClientSession()
)
