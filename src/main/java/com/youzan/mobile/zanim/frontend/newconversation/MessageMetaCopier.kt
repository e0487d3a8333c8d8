/*
 * Copies a MessageEntity with meta replaced by a new mutable copy of metaMap, so later edits to
 * that meta leave metaMap untouched.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

private class MessageMetaCopier(private val metaMap: Map<String, *>) : (MessageEntity) -> MessageEntity {
    override fun invoke(oldMessage: MessageEntity) = oldMessage.copy(meta = metaMap.toMutableMap())
}
