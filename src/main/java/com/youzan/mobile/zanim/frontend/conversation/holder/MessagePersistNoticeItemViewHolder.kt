/*
 * Shows a one-line notice made of the message's relative creation time, formatted by
 * DateUtil.instance.formatRelativeTime, followed by a space and the message text. For evaluation
 * messages, a fixed localized string replaces the content. The holder reports no unread state and
 * ignores time-layout toggles.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.view.View
import android.widget.TextView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.util.DateUtil
import java.text.SimpleDateFormat
import java.util.Locale

class MessagePersistNoticeItemViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private var currentMessage: MessageEntity? = null
    private val textView: TextView = itemView.findViewById(R.id.view_message_content)

    override fun bind(message: MessageEntity) {
        currentMessage = message
        val content = message.message.content
        val timestamp = message.message.createdAt
        // Only an exact messageType of "evaluation" swaps the content for the string resource;
        // every other type shows its own content.
        if (message.message.messageType == "evaluation") {
            with(textView) {
                text = String.format("%s %s", DateUtil.instance.formatRelativeTime(timestamp), itemView.context.getString(R.string.zanim_evaluation_has_sent))
            }
        } else {
            with(textView) {
                text = String.format("%s %s", DateUtil.instance.formatRelativeTime(timestamp), content)
            }
        }
    }

    override fun isShowUnread(): Boolean = false

    override fun setTimeLayoutVisible(z: Boolean) {
    }

    companion object {
        private val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA)
    }
}
