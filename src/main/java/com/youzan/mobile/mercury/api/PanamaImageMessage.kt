/*
 * Models an image chat message for Gson, sending the image URL under the JSON key content.
 */
package com.youzan.mobile.mercury.api

import com.google.gson.annotations.SerializedName

/**
 * type defaults to 3, and extra defaults to a bare Any instance.
 */
data class PanamaImageMessage(

        @SerializedName("type")
        val type: Int = 3,

        @SerializedName("content")
        val url: String,

        @SerializedName("extra")
        val extra: Any = Any()
)
