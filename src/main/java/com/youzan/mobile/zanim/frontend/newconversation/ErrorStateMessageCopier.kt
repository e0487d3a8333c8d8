/*
 * Returns a new copy of a MessageEntity with deliveryState set to 2; the original object is not
 * modified.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

private object ErrorStateMessageCopier : (MessageEntity) -> MessageEntity {
    override fun invoke(oldMessage: MessageEntity) = oldMessage.copy(deliveryState = 2)
}
