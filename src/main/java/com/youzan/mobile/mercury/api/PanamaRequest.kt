/*
 * Describes a request envelope whose JSON keys are camelCase, unlike the snake_case keys of the
 * message payload classes.
 */
package com.youzan.mobile.mercury.api

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so an instance can be built with no arguments; createTime defaults to
 * 0 and appKey to a fixed literal.
 */
data class PanamaRequest(
        @SerializedName("from")
        val from: String? = null,
        @SerializedName("to")
        val to: String? = null,
        @SerializedName("msgType")
        val msgType: String? = null,
        @SerializedName("content")
        val content: String? = null,
        @SerializedName("createTime")
        val createTime: Long = 0,
        @SerializedName("appKey")
        val appKey: String? = "YOUR_APP_KEY"
)
