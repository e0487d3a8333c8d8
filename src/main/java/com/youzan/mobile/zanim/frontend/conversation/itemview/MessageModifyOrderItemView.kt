/*
 * Creates view holders for modify-order message rows, binding every holder to the single
 * conversationId given at construction.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageModifyOrderViewHolder

class MessageModifyOrderItemView(private val conversationId: String) : BaseItemView<MessageModifyOrderViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): MessageModifyOrderViewHolder {
        val view = inflater.inflate(R.layout.zanim_message_item_modify_order, parent, false)
        // Every holder gets the same conversationId, so one instance of this item view serves one
        // conversation.
        return MessageModifyOrderViewHolder(view, conversationId)
    }
}
