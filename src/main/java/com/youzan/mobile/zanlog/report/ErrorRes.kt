/*
 * Gson model of an error reply carrying a numeric code and message text.
 */
package com.youzan.mobile.zanlog.report

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ErrorRes(
        @SerializedName("code")
        var code: Int,
        @SerializedName("msg")
        var msg: String
)
