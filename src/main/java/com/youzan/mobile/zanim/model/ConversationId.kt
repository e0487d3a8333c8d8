/*
 * Wraps a single conversation id under the JSON key conversation_id.
 */
package com.youzan.mobile.zanim.model

import com.google.gson.annotations.SerializedName

data class ConversationId(
    @SerializedName("conversation_id")
    val conversationId: String
)
