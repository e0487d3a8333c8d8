/*
 * Reply envelope whose requestId is exposed as reqId. Args is typed as T only when parsed through
 * a TypeToken, and stays null when absent.
 */
package com.youzan.mobile.mercury.connection.model

import com.google.gson.annotations.SerializedName

data class MercuryResponse<out T>(
    @SerializedName("cId") private val cid: Int = 0,
    @SerializedName("mId") private val mId: Int = 0,
    @SerializedName("mv") private val mv: Int = 0,
    @SerializedName("version") private val version: Int = 0,
    @SerializedName("requestId") val reqId: String = "",
    @SerializedName("args") val args: T? = null
)
