/*
 * Gson-mapped recommended-goods card in a message; attachments stays an untyped JSON object.
 */
package com.youzan.mobile.zanim.model.message

import android.support.annotation.Keep

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-argument constructor exists for Gson; itemId is a
 * non-null String.
 */
@Keep
data class MessageRecommendGoods(
        @field:SerializedName("link")
        val link: String? = "",
        @field:SerializedName("cover")
        val cover: String? = "",
        @field:SerializedName("title")
        val title: String? = "",
        @field:SerializedName("desc")
        val desc: String? = "",
        @field:SerializedName("item_id")
        val itemId: String = "",
        @field:SerializedName("attachments")
        val attachments: JsonObject? = null
)
