/*
 * Gson model for a client session token set: access and refresh tokens, their lifetime, scope and
 * token type.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to an empty string or 0.
 */
@Keep
data class CarmenClientSession(
        @SerializedName("accessToken") val accessToken: String = "",
        @SerializedName("expiresIn") val expiresIn: Long = 0,
        @SerializedName("refreshToken") val refreshToken: String = "",
        @SerializedName("scope") val scope: String = "",
        @SerializedName("tokenType") val tokenType: String = ""
)
