/*
 * Holder for message rows that show nothing: bind ignores the message, the time layout hook does
 * nothing, and unread is always false.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.view.View
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

class MessageEmptyViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private var showUnread: Boolean = false
    override fun isShowUnread(): Boolean = showUnread
    override fun bind(message: MessageEntity) {
        // it should be empty
    }

    override fun setTimeLayoutVisible(unread: Boolean) {}
}
