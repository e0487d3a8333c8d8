package com.youzan.mobile.zanim.frontend.conversation.repository

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

/**
 * Message operations shared by conversation data sources; the mutating ones invalidate the source.
 */
interface IConversationDataSource {

    /**
     * current messages
     * @return List<MessageEntity>
     */
    fun getMessages(): List<MessageEntity>

    /**
     * add a item into messages list
     * @param message MessageEntity
     */
    fun addMessage(message: MessageEntity)

    /**
     * @param filter (MessageEntity) -> Boolean
     * @param map (MessageEntity) -> MessageEntity
     */
    fun replaceMessages(filter: (MessageEntity) -> Boolean, map: (MessageEntity) -> MessageEntity): Unit

    /**
     * silently load messages
     */
    fun fetchMessages()

    /**
     * @param filter (messageEntity: MessageEntity) -> Boolean
     * @param map (messageEntity: MessageEntity) -> MessageEntity
     * @return true : do replace message item, false : don't do anything
     */
    fun replaceFirstMessage(filter: (messageEntity: MessageEntity) -> Boolean,
                            map: (messageEntity: MessageEntity) -> MessageEntity): Boolean
}
