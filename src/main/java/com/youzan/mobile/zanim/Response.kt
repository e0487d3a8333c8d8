package com.youzan.mobile.zanim

import com.google.gson.annotations.SerializedName

/**
 * One frame from the IM server: its type (1 pong, 7 auth result, 9 forced disconnect, 11 pushed
 * message or notice, 100 event push, else the reply to the request with requestId), the status
 * code (RemoteProtocol.StatusCode) and the JSON body.
 */
data class Response(
        @SerializedName("type")
        val type: Int = 0,
        @SerializedName("status_code")
        val statusCode: Int = 0,
        @SerializedName("req_id")
        val requestId: String = "",
        @SerializedName("body")
        val body: String = ""
) {
    /**
     * True for a frame the server pushed on its own (type 11).
     */
    val isPush: Boolean
        get() = type == 11

    /**
     * The body, or null when the frame carries none.
     */
    val data: String?
        get() = if (body.isEmpty()) null else body
}
