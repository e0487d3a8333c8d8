/*
 * Holds one conversation as Gson reads it from the snake_case JSON keys. Every property has a
 * default, so missing fields become empty, null, zero or false, except isActive, which defaults to
 * true. realUserId picks which stored id stands for the other party.
 */
package com.youzan.mobile.zanim.model

import android.util.Log

import com.google.gson.annotations.SerializedName

data class Conversation(
    @SerializedName("conversation_id")
    var conversationId: String = "",
    @SerializedName("nickname")
    var nickname: String? = null,
    @SerializedName("avatar")
    var avatar: String? = null,
    @SerializedName("msg_type")
    var msgType: String? = null,
    @SerializedName("content")
    var content: String? = null,
    @SerializedName("update_time")
    var updateTime: Long = 0,
    @SerializedName("unread")
    var unread: Int = 0,
    @SerializedName("msg_cursor")
    var msgCursor: Int = 0,
    @SerializedName("kdt_id")
    var kdtId: String? = null,
    @SerializedName("fans_uid")
    val fansId: String? = null,
    @SerializedName("user_id")
    var userId: String? = null,
    @SerializedName("user_type")
    val userType: String? = null,
    @SerializedName("is_expired")
    val isExpired: Boolean = false,
    @SerializedName("is_active")
    val isActive: Boolean = true,
    @SerializedName("timestamp")
    val lastUpdateTime: Long = 0,

    @SerializedName("expire_info")
    var expireInfo: String? = null
) {

    /**
     * Derived on each read and never serialized, since it has no backing field.
     */
    val realUserId: String?
        get() {
            // Only the exact value "admin" switches the result to fansId; null, empty or any other
            // type such as "weixin" returns userId. Each admin call also writes a debug log.
            if (!userType.isNullOrEmpty() && userType == "admin") {
                Log.d("ZIM", "Conversation::getRealUserId() return fansId")
                return fansId
            }
            return userId
        }
}
