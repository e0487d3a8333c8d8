/*
 * Models an acknowledgement reply keyed by event and req_id, with a result code, error text and an
 * integer data field.
 */
package com.youzan.mobile.mercury.api

import com.google.gson.annotations.SerializedName

/**
 * code is nullable, so a missing code stays null, while data defaults to 0.
 */
data class PanamaResponseContentACK(
        @SerializedName("event")
        val event: String? = null,
        @SerializedName("req_id")
        val reqId: String? = null,
        @SerializedName("code")
        val code: Int? = null,
        @SerializedName("error")
        val error: String? = null,
        @SerializedName("data")
        val data: Int = 0
)
