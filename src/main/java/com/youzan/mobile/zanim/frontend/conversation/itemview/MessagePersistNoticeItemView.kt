/*
 * Creates view holders for persistent notice rows by inflating the notice layout, with no
 * callbacks passed to the holder.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MessagePersistNoticeItemViewHolder

class MessagePersistNoticeItemView : BaseItemView<MessagePersistNoticeItemViewHolder>() {

    override fun createViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessagePersistNoticeItemViewHolder {
        // attachToRoot false means viewGroup only supplies layout params; the holder wraps the
        // detached notice view.
        return MessagePersistNoticeItemViewHolder(
                layoutInflater.inflate(R.layout.zanim_message_item_notice, viewGroup, false)
        )
    }

}
