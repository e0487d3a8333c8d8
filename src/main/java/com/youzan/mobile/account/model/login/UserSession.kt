/*
 * Holds a login session that Gson maps from the same-named JSON keys; any missing key keeps its
 * default value.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserSession(
        @SerializedName("bizType")
        val bizType: String = "",
        @SerializedName("platformType")
        val platformType: Int = -1,
        @SerializedName("sessionId")
        val sessionId: String = "",
        @SerializedName("userId")
        val userId: Long = 0
)
