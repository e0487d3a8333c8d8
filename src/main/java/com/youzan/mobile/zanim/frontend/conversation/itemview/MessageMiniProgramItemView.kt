/*
 * Abstract factory for mini program message rows. The subclass's isSelf answer picks the self or
 * target mini program layout. The holder receives the inflated view plus the userSelect and resend
 * callbacks in that order, either of which may be null because both default to null.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageMiniProgramItemViewHolder

abstract class MessageMiniProgramItemView(
        private val userSelect: ((item: MessageEntity) -> Unit)? = null,
        private val resend: ((item: MessageEntity) -> Unit)? = null
) : BaseItemView<MessageMiniProgramItemViewHolder>() {
    /**
     * True selects zanim_message_item_miniprogram_self; false selects
     * zanim_message_item_miniprogram_target.
     */
    protected abstract fun isSelf(): Boolean

    /**
     * Expression body: the row is inflated without attaching it to viewGroup, then wrapped with
     * both callbacks passed through unchanged.
     */
    override fun createViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageMiniProgramItemViewHolder =
            MessageMiniProgramItemViewHolder(
                    layoutInflater.inflate(
                            if (isSelf()) R.layout.zanim_message_item_miniprogram_self else R.layout.zanim_message_item_miniprogram_target,
                            viewGroup,
                            false
                    ),
                    userSelect,
                    resend)
}
