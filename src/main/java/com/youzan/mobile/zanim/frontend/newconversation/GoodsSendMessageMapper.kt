/*
 * Returns a copy of the message entity with deliveryState set to 0; the input entity is left
 * unchanged.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal object GoodsSendMessageMapper : Function1<MessageEntity, MessageEntity> {

    override fun invoke(oldMessage: MessageEntity) =
            oldMessage.copy(deliveryState = 0)

}
