/*
 * Carries the conversation id, the message sender and an Android Context that each handler gets
 * during a loop.
 */
package com.youzan.mobile.zanim.frontend.newconversation.messageAPI

import android.content.Context
import android.support.annotation.Keep

import com.youzan.mobile.zanim.frontend.newconversation.base.IMessageSender
import com.youzan.mobile.zanim.model.ConversationId

@Keep
data class MessageContext(
        val conversationId: ConversationId,
        val messageSender: IMessageSender,
        val context: Context

) {

}
