/*
 * Produces a new entity whose nested message is copied with isRead set to true; the original
 * entity is not modified.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal object MarkMessageReadMapper : Function1<MessageEntity, MessageEntity> {

    override fun invoke(message: MessageEntity) =
            message.copy(message = message.message.copy(isRead = true))

}
