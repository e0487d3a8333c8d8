/*
 * Creates view holders for news message rows from the news layout, with a required, non-null
 * resend callback.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageNewsItemViewHolder

class MessageNewsItemView(
        private val resend: (item: MessageEntity) -> Unit
) : BaseItemView<MessageNewsItemViewHolder>() {
    override fun createViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageNewsItemViewHolder {
        // Same layout as MessageMultiCardItemView; the two differ only in the holder class they
        // build.
        return MessageNewsItemViewHolder(layoutInflater.inflate(R.layout.zanim_message_item_news, viewGroup, false), resend)
    }
}
