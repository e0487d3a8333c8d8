/*
 * Rows for the persistent notice in a DkfConversationFragment conversation. The binder keeps the
 * fragment, the conversation id and an optional QR-code callback, and passes all three to every
 * holder it creates.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageHightPersistNoticeItemViewHolder
import com.youzan.mobile.zanim.frontend.newconversation.DkfConversationFragment

class MessageHightPersistNoticeItemView(private val host: DkfConversationFragment, private val conversationId: String, private val getAndSendQrCode: (() -> Unit)?) : BaseItemView<MessageHightPersistNoticeItemViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MessageHightPersistNoticeItemViewHolder {

        val itemView = inflater.inflate(R.layout.zanim_message_item_hight_notice, parent, false)
        // Every holder shares the same host fragment and conversationId, fixed when the binder is
        // constructed.
        return MessageHightPersistNoticeItemViewHolder(itemView, host, conversationId, getAndSendQrCode)
    }
}
