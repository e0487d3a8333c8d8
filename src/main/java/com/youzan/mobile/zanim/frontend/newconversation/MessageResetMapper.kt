/*
 * Copies a message entity with its delivery state set back to 0; nothing else changes.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal object MessageResetMapper : (MessageEntity) -> MessageEntity {
    override fun invoke(oldMessage: MessageEntity): MessageEntity =
        oldMessage.copy(deliveryState = 0)

}
