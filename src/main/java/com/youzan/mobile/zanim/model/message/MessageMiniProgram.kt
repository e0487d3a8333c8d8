/*
 * Gson model for a mini-program card. Every field defaults to null, so Kotlin also generates a
 * no-argument constructor.
 */
package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName

data class MessageMiniProgram(
        @SerializedName("cover")
        var cover: String? = null,
        @SerializedName("path")
        var path: String? = null,
        @SerializedName("appId")
        var appId: String? = null,
        @SerializedName("title")
        var title: String? = null
)
