/*
 * Returns a copy of the given message entity with its delivery state reset to 0 and every other
 * field unchanged.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal object MediaMessageResetMapper : (MessageEntity) -> MessageEntity {
    override fun invoke(oldMessage: MessageEntity): MessageEntity =
        oldMessage.copy(deliveryState = 0)

}
