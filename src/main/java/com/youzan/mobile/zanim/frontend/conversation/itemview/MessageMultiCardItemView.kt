/*
 * Creates view holders for multi-card message rows, inflating the news layout and passing a
 * required, non-null resend callback to MessageMultiCardItemViewHolder.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageMultiCardItemViewHolder

class MessageMultiCardItemView(
        private val resend: (item: MessageEntity) -> Unit
) : BaseItemView<MessageMultiCardItemViewHolder>(){

    override fun createViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageMultiCardItemViewHolder {
        // Uses zanim_message_item_news, the same layout as MessageNewsItemView, so edits to that
        // layout affect both row types.
        return MessageMultiCardItemViewHolder(
                layoutInflater.inflate(R.layout.zanim_message_item_news, viewGroup, false),
                resend)
    }

}
