/*
 * Goods message rows for both chat sides: isSelf from the subclass picks the layout and gates the
 * unread marker. The selection and resend callbacks pass straight to the holder, and are null when
 * omitted.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageGoodsItemViewHolder

abstract class MessageGoodsItemView(private val showUnread: Boolean, private val userSelect: ((MessageEntity) -> Unit)? = null, private val resend: ((MessageEntity) -> Unit)? = null): BaseItemView<MessageGoodsItemViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MessageGoodsItemViewHolder {

        // Own messages use the self layout, and the other side's messages use the target one.
        val itemView = if (isSelf()) inflater.inflate(R.layout.zanim_message_item_goods_self, parent, false)
            else inflater.inflate(R.layout.zanim_message_item_goods_target, parent, false)

        // Unread shows only for own messages: showUnread true with isSelf false passes false.
        return MessageGoodsItemViewHolder(itemView, showUnread && isSelf(), userSelect, resend)
    }

    protected abstract fun isSelf(): Boolean

}
