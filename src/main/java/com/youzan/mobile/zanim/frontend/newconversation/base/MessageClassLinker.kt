/*
 * Chooses a binder class for each message by testing the cards in list order. The first card whose
 * predicate matches wins, so a more specific card must come before a broader one.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageUnknownItemView
import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.ItemViewBinder

class MessageClassLinker(private val cards: List<MessageCard>) : ClassLinker<MessageEntity> {
    override fun index(position: Int, messageEntity: MessageEntity): Class<out ItemViewBinder<MessageEntity, *>> {
        cards.forEach {
            if (it.predicate(messageEntity)) {
                return it.binder::class.java
            }
        }
        // Reached when no predicate matches, including when the card list is empty.
        return MessageUnknownItemView::class.java
    }
}
