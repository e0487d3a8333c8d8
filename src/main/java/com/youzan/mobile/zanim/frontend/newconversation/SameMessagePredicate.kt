/*
 * Matches a MessageEntity whose wrapped message has the same requestId as the Message captured at
 * construction.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.Message

private class SameMessagePredicate(private val message: Message) : (MessageEntity) -> Boolean {
    override fun invoke(it: MessageEntity) = it.message.requestId == message.requestId
}
