/*
 * Predicate that is true when the entity's inner message id is in msgIds; matching uses equals, so
 * boxed id types must agree.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal class IsMessageIdInList(private val msgIds: ArrayList<Any>) : Function1<MessageEntity, Boolean> {

    override fun invoke(message: MessageEntity) =
            msgIds.contains(message.message.messageId)

}
