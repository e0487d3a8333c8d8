/*
 * Builds the view holder for a voice message row. It picks the sender-side or recipient-side
 * layout from the subclass's isSelf answer, and passes the selection and resend callbacks on to
 * MessageVoiceItemViewHolder.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageVoiceItemViewHolder

abstract class MessageVoiceItemView(
        private val userSelectCallback: ((MessageEntity) -> Unit)? = null,
        private val resendCallback: ((MessageEntity) -> Unit)? = null,
        private val showUnread: Boolean
) : BaseItemView<MessageVoiceItemViewHolder>() {

    override fun createViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageVoiceItemViewHolder {
        val view = layoutInflater.inflate(if (isSelf()) R.layout.zanim_message_item_voice_self else R.layout.zanim_message_item_voice_target, viewGroup, false)
        // The unread flag given to the holder is true only when the row is the user's own and
        // showUnread was set. A recipient-side row always gets false, whatever showUnread says.
        return MessageVoiceItemViewHolder(view, (isSelf() && showUnread), userSelectCallback, resendCallback)
    }

    /**
     * Each concrete subclass fixes this value, which picks the layout and decides whether
     * showUnread can take effect.
     */
    abstract fun isSelf(): Boolean

}
