/*
 * Wraps a message body of any type with sender, user and request identifiers, using Gson
 * snake_case key names.
 */
package com.youzan.mobile.mercury.api

import com.google.gson.annotations.SerializedName

/**
 * T is the nested body, serialized under message; senderType defaults to 2 and msgSource to
 * mars_mp.
 */
data class PanamaMessageContent<T>(

        @SerializedName("sender_type")
        val senderType: Int = 2,

        @SerializedName("user_id")
        val userId: Int,

        @SerializedName("req_id")
        val reqId: String,

        @SerializedName("message")
        val message: T,

        @SerializedName("msg_source")
        val msgSource: String = "mars_mp"
)
