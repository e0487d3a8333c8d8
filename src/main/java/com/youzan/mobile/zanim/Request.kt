package com.youzan.mobile.zanim

import com.google.gson.annotations.SerializedName

/**
 * One frame sent to the IM server, as one JSON line: the protocol version, the request type (1
 * ping, 7 auth, or a BridgeAPI @RequestType), the id that the reply carries back, the channels
 * it is for and its JSON body.
 */
data class Request @JvmOverloads constructor(
        @SerializedName("protocol")
        val protocol: Int,
        @SerializedName("req_type")
        val reqType: Int,
        @SerializedName("req_id")
        val requestId: String,
        @SerializedName("channel")
        val channel: String = "",
        @SerializedName("body")
        val body: String = ""
)
