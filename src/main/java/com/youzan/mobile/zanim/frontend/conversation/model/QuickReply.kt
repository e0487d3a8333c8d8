/*
 * Gson model of one quick reply entry, mapping snake_case JSON keys onto camelCase properties.
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, and fields
 * missing from the JSON keep 0 or null.
 */
package com.youzan.mobile.zanim.frontend.conversation.model

import com.google.gson.annotations.SerializedName

data class QuickReply(
        @SerializedName("updated_time") val updatedTime: Long = 0L,
        @SerializedName("kdt_id")       val kdtId: Long = 0L,

        @SerializedName("id")           val id: Long = 0L,
        @SerializedName("type")         val type: String? = null,

        @SerializedName("content")      val content: String? = null
)
