/*
 * Predicate that matches an entity whose message id equals the id of pushMessage; when pushMessage
 * is null, the id is compared against null.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.Message

internal class MatchesPushMessage(private val pushMessage: Message?) : Function1<MessageEntity, Boolean> {

    override fun invoke(message: MessageEntity) =
            message.message.messageId == pushMessage?.messageId

}
