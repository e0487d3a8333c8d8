/*
 * Binds the empty-conversation row, backed by MessageEmptyViewHolder and the zanim_message_empty
 * layout.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageEmptyViewHolder

class MessageEmptyItemView: BaseItemView<MessageEmptyViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MessageEmptyViewHolder {

        // Each created holder gets its own inflated view, and the base class's bind step fills it.
        val itemView = inflater.inflate(R.layout.zanim_message_empty, parent, false)
        return MessageEmptyViewHolder(itemView)
    }

}
