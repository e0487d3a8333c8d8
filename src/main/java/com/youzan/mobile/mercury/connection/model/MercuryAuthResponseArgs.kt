/*
 * JSON reply fields. Every property has a default, so Kotlin emits a no-argument constructor. Gson
 * and fromJsonKT's null path can both use it, and absent keys keep their defaults.
 */
package com.youzan.mobile.mercury.connection.model

import com.google.gson.annotations.SerializedName

data class MercuryAuthResponseArgs(
    @SerializedName("code") val code: Float = 0f,
    @SerializedName("from") private val from: String? = null,
    @SerializedName("to") private val to: String? = null,
    @SerializedName("msgType") private val msgType: String? = null,
    @SerializedName("content") private val content: String? = null,
    @SerializedName("msgId") private val msgId: String? = null,
    @SerializedName("msg") val msg: String? = null,
    @SerializedName("createTime") private val createTime: String? = null
)
