/*
 * Binds a notice row by showing the message content in view_message_content, after the base
 * holder's own binding. isShowUnread returns the highlighted flag, which starts false and is not
 * changed in this class.
 */
package com.youzan.mobile.mercury.ui

import android.view.View
import android.widget.TextView

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.holder.BaseViewHolder

class PanamaMessageNoticeItemViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val messageContent = itemView.findViewById<TextView>(R.id.view_message_content)
    private var highlighted: Boolean = false

    override fun bind(message: MessageEntity) {
        super.bind(message)
        messageContent.text = message.message.content
    }

    override fun isShowUnread(): Boolean {
        return highlighted
    }
}
