/*
 * Envelope that Gson serializes with ids, versions, a request id and a typed args payload. Only
 * requestId is readable from Kotlin.
 */
package com.youzan.mobile.mercury.connection.model

import com.google.gson.annotations.SerializedName

data class MercuryRequest<out T>(
    @SerializedName("cId") private val cId: String,
    @SerializedName("mId") private val mId: String,
    @SerializedName("version") private val version: String,
    @SerializedName("mv") private val mv: String,
    @SerializedName("requestId") val requestId: String,
    @SerializedName("args") private val args: T
)
