/*
 * Pairs a request id with a PanamaReadMessageData, which is nested under the JSON key data.
 */
package com.youzan.mobile.mercury.api

import com.google.gson.annotations.SerializedName

data class PanamaReadMessageContent(
        @SerializedName("req_id")
        val reqId: String,
        @SerializedName("data")
        val data: PanamaReadMessageData
)
