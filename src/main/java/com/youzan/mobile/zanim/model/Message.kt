package com.youzan.mobile.zanim.model

import android.net.Uri
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One chat message, as the IM socket sends it (history, push and send replies) and as the chat
 * screens build it before sending. msgId is 0 until the server has stored the message; until then
 * requestId (a client-made UUID) is what ties the reply to the pending bubble.
 */
data class Message(
    @SerializedName("msg_id")
    var msgId: Long = 0L,
    @SerializedName("msg_type")
    var messageType: String = "",
    @SerializedName("content")
    var content: String = "",
    @Transient
    var localUri: Uri? = null,
    @SerializedName("create_time")
    var createdAt: Long = 0L,
    @SerializedName("operate_time")
    var updatedAt: Long = 0L,
    @SerializedName("is_self")
    var isSelf: Boolean = false,
    @SerializedName("conversation_id")
    var conversationId: String = "",
    @SerializedName("user_type")
    var userType: String? = null,
    @SerializedName("sender_avatar")
    var avatar: String? = null,
    @SerializedName("msg_req_id")
    var requestId: String = "",
    @SerializedName("is_read")
    var isRead: Boolean? = null,
    @SerializedName("sender_id")
    var speakerId: String? = null,
    @SerializedName("user_id")
    var userId: String? = null,
    @SerializedName("sender_nickname")
    var userName: String? = null,
    @SerializedName("customer_id")
    var customerId: String? = null,
    @SerializedName("customer_type")
    var customerType: String? = null,
    @SerializedName("kdt_id")
    var shopId: String? = null,
    @SerializedName("extra")
    var extra: String? = null,
    @SerializedName("source")
    var sourceType: String? = null,
    @SerializedName("risk_tip")
    var riskTip: String? = null,
    @SerializedName("fans_uid")
    var fansId: String? = null,
    @SerializedName("is_active")
    var isActive: Boolean = true,
    /** Whether the sender may still take the message back. */
    @SerializedName("revocable")
    var revocable: Boolean = false,
    /** The server's confirmation of revocable; null when the server sent none. */
    @SerializedName("revocable_confirmed")
    var revocableConfirmed: Boolean? = null,
    /** Marks the server puts on the message, such as "risk_reject_tip". */
    @SerializedName("tags")
    var tags: List<String>? = null,
    /** Set when the risk check refused the message. */
    @SerializedName("risk_rejected")
    var riskRejected: Boolean? = null,
    /** The server's clock when it sent the message, in seconds; 0 when not sent. */
    @SerializedName("server_time")
    var serverTime: Long = 0L,
    /** How long the message's media is kept, in seconds; 0 when not sent. */
    @SerializedName("expire_interval")
    var expireInterval: Long = 0L,
    @Transient
    var isHistoryMessage: Boolean = false
) : Serializable, Comparable<Message> {

    /** The server id, under the name most screens read it by. */
    val messageId: Long
        get() = msgId

    /** The sender's nickname, as the conversation list shows it. */
    val nickname: String?
        get() = userName

    /** Creation time in milliseconds, the conversation list's last-message time. */
    val createTime: Long
        get() = createdAt

    /** When the message was made, used to decide where time stamps are shown between bubbles. */
    val timestamp: Long
        get() = createdAt

    /** Posted by the system rather than a person (source "system"); the chat can hide these. */
    val isSystem: Boolean
        get() = sourceType == "system"

    /** An automatic reply from the shop's robot (source "robot"); the chat can hide these. */
    val isRobot: Boolean
        get() = sourceType == "robot"

    /** The other party's avatar, kept on the local copy only (the server sends sender_avatar). */
    @Transient
    var targetAvatar: String? = null

    /** Oldest first: by creation time, then by server id. */
    override fun compareTo(other: Message): Int {
        val byTime = createdAt.compareTo(other.createdAt)
        return if (byTime != 0) byTime else msgId.compareTo(other.msgId)
    }
}
