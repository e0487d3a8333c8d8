package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

// Matches the entity whose message carries the given request id
internal class SendMessageMatcher(private val requestId: String) : (MessageEntity) -> Boolean {
    /**
     * Every entry whose request id equals this one matches, so callers only change the first.
     */
    override fun invoke(input: MessageEntity): Boolean = input.message.requestId == requestId

}
