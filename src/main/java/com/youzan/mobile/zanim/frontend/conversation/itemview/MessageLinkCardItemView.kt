/*
 * Abstract factory for link card message rows: the subclass's isSelf answer picks the self or
 * target layout, and MessageLinkCardViewHolder gets the inflated view plus the optional resend and
 * userSelect callbacks.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageLinkCardViewHolder

abstract class MessageLinkCardItemView(
        private val userSelect: ((item: MessageEntity) -> Unit)? = null,
        private val resend: ((item: MessageEntity) -> Unit)? = null
) : BaseItemView<MessageLinkCardViewHolder>() {
    /**
     * Called on every createViewHolder; true selects the self link card layout, false the target
     * one.
     */
    protected abstract fun isSelf(): Boolean

    override fun createViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageLinkCardViewHolder {
        // The holder takes resend before userSelect, the reverse of this class's constructor
        // order, so keep the argument order when editing.
        return MessageLinkCardViewHolder(
                layoutInflater.inflate(if (isSelf()) R.layout.zanim_message_item_link_card_self else R.layout.zanim_message_item_link_card_target, viewGroup, false),
                resend,
                userSelect)
    }

}
