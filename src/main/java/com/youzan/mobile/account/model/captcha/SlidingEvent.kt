/*
 * Gson-mapped event with integers mx and my and a long ts, under those JSON keys.
 */
package com.youzan.mobile.account.model.captcha

import com.google.gson.annotations.SerializedName

data class SlidingEvent(
    @SerializedName("mx") val mx: Int,
    @SerializedName("my") val my: Int,
    @SerializedName("ts") val ts: Long
)
