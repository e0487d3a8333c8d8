/*
 * Binds check-order message rows to MessageCheckOrderViewHolder, inflating one fixed layout for
 * each holder.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageCheckOrderViewHolder

class MessageCheckOrderItemView: BaseItemView<MessageCheckOrderViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MessageCheckOrderViewHolder {

        // Passing false leaves attaching to the RecyclerView, and parent only supplies the layout
        // params.
        val itemView = inflater.inflate(R.layout.zanim_message_item_check_order, parent, false)
        return MessageCheckOrderViewHolder(itemView)
    }

}
