/*
 * Models a response payload with camelCase JSON keys, carrying sender, recipient, display name,
 * avatar and message fields.
 */
package com.youzan.mobile.mercury.api

import com.google.gson.annotations.SerializedName

/**
 * All fields have defaults: strings default to null, while msgId and createTime default to 0, so a
 * missing number reads the same as zero; msgId is an Int here, whereas PanamaReadMessageData uses
 * a Long.
 */
data class PanamaResponseArgs(
        @SerializedName("to")
        val to: String? = null,
        @SerializedName("content")
        val content: String? = null,
        @SerializedName("msgType")
        val msgType: String? = null,
        @SerializedName("nickName")
        val nickName: String? = null,
        @SerializedName("avatar")
        val avatar: String? = null,
        @SerializedName("msgId")
        val msgId: Int = 0,
        @SerializedName("extName")
        val extName: String? = null,
        @SerializedName("iext")
        val iext: String? = null,
        @SerializedName("createTime")
        val createTime : Long = 0,
        @SerializedName("from")
        val from: String? = null
)
