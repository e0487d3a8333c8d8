/*
 * Models one chat-history record from the server and turns it into the app's Message model.
 * toMessage copies the fields across and picks a type string through resolveMsgType. It also runs
 * createdAt through normalizeToMillis and uses the result for both timestamps. Text records are
 * split into plain text or markdown by reading the richtext flag inside the extra JSON string,
 * which is parsed with the shared gson.
 */
package com.youzan.mobile.mercury.ui.remote.response

import android.text.TextUtils
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.zanim.ext.normalizeToMillis
import com.youzan.mobile.zanim.model.Message

data class PanamaMessage(
        @SerializedName("customerType") private val customerType: Int? = 0,

        @SerializedName("customerId") private val customerId: Long? = 0L,

        @SerializedName("msgType") val msgType: Int,

        @SerializedName("file") private val file: String? = "",

        // 以字符串保存，使用时再解析为json
        @SerializedName("extra") val extra: String? = "",

        @SerializedName("senderType") private val senderType: Int,

        @SerializedName("msgId") val id: Long,

        @SerializedName("servantId") private val servantId: Int? = 0,

        @SerializedName("content") private val content: String = "",

        @SerializedName("senderAvatar") val senderAvatar: String = "",

        @SerializedName("event") val event: String? = "", // 忽略

        @SerializedName("createdAt") private val createdAt: Long = 0L
) {
    /**
     * Maps numeric msgType codes to Message type strings; notice and quotation both become notice,
     * and any code not listed, for example 2, falls back to text.
     */
    private fun resolveMsgType(message: PanamaMessage) =
            when (message.msgType) {
                PanamaMsgType.PANAMA_MSG_TYPE_UNKNOW -> "unknown"
                PanamaMsgType.PANAMA_MSG_TYPE_TEXT -> {
                    if (isPlainText(message.extra)) "text" else "markdown"
                }
                PanamaMsgType.PANAMA_MSG_TYPE_IMAGE -> "image"
                PanamaMsgType.PANAMA_MSG_TYPE_FILE -> "file"
                PanamaMsgType.PANAMA_MSG_TYPE_NOTICE,
                PanamaMsgType.PANAMA_MSG_TYPE_QUOTATION -> "notice"
                PanamaMsgType.PANAMA_MSG_TYPE_SERVICE_CARD -> "service_card:self:send"
                else -> "text"
            }

    // extra为空或其中richtext为false时视为纯文本
    private fun isPlainText(s: String?): Boolean {
        // A null or empty extra counts as plain text without any parsing.
        if (TextUtils.isEmpty(s)) return true
        val extraJson = gson.fromJson(s, JsonObject::class.java)
        // A present richtext flag decides the result: true gives markdown and false gives text. An
        // extra JSON object with no richtext key returns false here, so that record becomes
        // markdown.
        return if (extraJson.has("richtext")) {
            val value = extraJson.get("richtext").asBoolean
            !value
        } else {
            false
        }
    }

    /**
     * senderType 2 marks the message as sent by the local side. customerId and customerType go
     * through toString, so a null value becomes the string "null".
     */
    fun toMessage(): Message {
        return Message(
                msgId = id,
                messageType = resolveMsgType(this),
                content = content,
                extra = extra,
                updatedAt = createdAt.normalizeToMillis(),
                createdAt = createdAt.normalizeToMillis(),
                isSelf = senderType == 2,
                userName = "",
                customerId = customerId.toString(),
                customerType = customerType.toString(),
                avatar = senderAvatar,
                shopId = ""
        )
    }
}

object PanamaMsgType {
    const val PANAMA_MSG_TYPE_UNKNOW = -10086
    const val PANAMA_MSG_TYPE_TEXT = 1
    const val PANAMA_MSG_TYPE_IMAGE = 3
    const val PANAMA_MSG_TYPE_FILE = 49
    const val PANAMA_MSG_TYPE_NOTICE = 100
    const val PANAMA_MSG_TYPE_QUOTATION = 101
    const val PANAMA_MSG_TYPE_SERVICE_CARD = 103
}
