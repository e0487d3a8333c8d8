/*
 * Replaces the entity's message with pushMessage and keeps its other fields; pushMessage must be
 * non-null, or the !! throws NullPointerException.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.Message

internal class PushMessageMapper(private val pushMessage: Message?) : Function1<MessageEntity, MessageEntity> {

    override fun invoke(message: MessageEntity) =
            message.copy(message = pushMessage!!)

}
