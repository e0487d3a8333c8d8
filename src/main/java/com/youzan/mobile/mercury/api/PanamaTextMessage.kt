/*
 * Models a text chat message; type defaults to 1, compared with 3 for PanamaImageMessage.
 */
package com.youzan.mobile.mercury.api

import com.google.gson.annotations.SerializedName

/**
 * content holds the message text and has no default, so callers must supply it.
 */
data class PanamaTextMessage(

        @SerializedName("type")
        val type: Int = 1,

        @SerializedName("content")
        val content: String,

        @SerializedName("extra")
        val extra: Any = Any()
)
