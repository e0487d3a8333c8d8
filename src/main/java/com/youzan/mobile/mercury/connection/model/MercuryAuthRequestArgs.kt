/*
 * Four required strings that Gson writes under the keys token, endpoint, userId and role. Although
 * private, they are still serialized.
 */
package com.youzan.mobile.mercury.connection.model

import com.google.gson.annotations.SerializedName

data class MercuryAuthRequestArgs(
    @SerializedName("token") private val token: String,
    @SerializedName("endpoint") private val endpoint: String,
    @SerializedName("userId") private val userId: String,
    @SerializedName("role") private val role: String
)
