/*
 * Gson-serialized envelope that pairs a request id, a fresh random UUID unless one is given, with
 * LoginData.
 */
package com.youzan.mobile.mercury

import com.google.gson.annotations.SerializedName
import java.util.UUID

data class LoginContent constructor(
    @SerializedName("req_id")
    private val reqId: String = UUID.randomUUID().toString(),
    @SerializedName("data")
    private val data: LoginData
)
