/*
 * FAQ message rows come in three variants chosen by two subclass answers, isCustomerClient and
 * isKeyword. Both answers pick the layout and are also handed to the holder, along with showUnread
 * and the optional click callback.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageFAQItemViewHolder
import com.youzan.mobile.zanim.model.message.MessageFAQ

abstract class MessageFAQItemView(private val showUnread: Boolean, private val onFAQClick: ((MessageFAQ.FAQEntity) -> Unit)? = null): BaseItemView<MessageFAQItemViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MessageFAQItemViewHolder {

        // The seller client ignores isKeyword, while the customer client picks keyword or plain:
        // (false, true) gives the seller layout, and (true, false) gives the plain customer one.
        val itemView = if (!isCustomerClient()) inflater.inflate(R.layout.zanim_message_item_faq_seller_client, parent, false)
            else if (isKeyword()) inflater.inflate(R.layout.zanim_message_item_faq_customer_client_keyword, parent, false)
                else inflater.inflate(R.layout.zanim_message_item_faq_customer_client, parent, false)

        return MessageFAQItemViewHolder(itemView, showUnread, isCustomerClient(), isKeyword(), onFAQClick)
    }

    protected abstract fun isCustomerClient(): Boolean
    protected abstract fun isKeyword(): Boolean

}
