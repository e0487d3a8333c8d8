/*
 * Returns the isSelf flag of the message wrapped inside the entity, for use as a predicate.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal object IsSelfMessage : (MessageEntity) -> Boolean {
    override fun invoke(message: MessageEntity) = message.message.isSelf
}
