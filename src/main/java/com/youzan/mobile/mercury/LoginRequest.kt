/*
 * Gson-serialized message whose to and msgType fields have defaults, while content and from must
 * be given.
 */
package com.youzan.mobile.mercury

import com.google.gson.annotations.SerializedName

data class LoginRequest constructor(
    @SerializedName("to")
    private val to: String = "manager",
    @SerializedName("content")
    private val content: String,
    @SerializedName("msgType")
    private val msgType: String = "text",
    @SerializedName("from")
    private val from: String
)
