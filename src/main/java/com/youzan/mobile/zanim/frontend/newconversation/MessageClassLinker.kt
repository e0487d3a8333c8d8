/*
 * Maps each message to the binder class that draws it by checking the cards in list order.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageUnknownItemView

import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.ItemViewBinder

class MessageClassLinker(private val cards: List<MessageCard>) : ClassLinker<MessageEntity> {

    /**
     * The first card whose predicate accepts the message wins, so earlier cards take priority on
     * overlap. With no match or an empty list, MessageUnknownItemView is used. The position is
     * ignored.
     */
    override fun index(
        position: Int,
        messageEntity: MessageEntity
    ): Class<out ItemViewBinder<MessageEntity, *>> =
        cards.firstOrNull {
            it.predicate(messageEntity)
        }
            ?.binder?.javaClass
                ?: (MessageUnknownItemView::class.java)

}
