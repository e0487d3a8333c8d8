/*
 * Tests whether a MessageEntity's message.requestId equals the requestId string captured when this
 * predicate was built.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

private class SameRequestPredicate(private val requestId: String) : (MessageEntity) -> Boolean {
    override fun invoke(it: MessageEntity) = it.message.requestId == requestId
}
