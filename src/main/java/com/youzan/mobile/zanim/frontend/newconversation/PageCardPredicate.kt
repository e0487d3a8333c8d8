/*
 * Reports whether the message's card content has source page; the cast throws if CONTENT_DATA is
 * missing or another type.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.message.MessageSourceCard

internal class PageCardPredicate(private val message: MessageEntity) : () -> Boolean {
    override fun invoke() = (message.meta["CONTENT_DATA"] as MessageSourceCard).source == "page"
}
