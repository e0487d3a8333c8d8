/*
 * Holds a single token string that Gson reads from the "token" key.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Token(
    @SerializedName("token")
    var token: String = ""
)
