/*
 * Goods-to-send rows: inflates their layout and gives the holder the send callback, which receives
 * a Message rather than a MessageEntity.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageGoodsToSendItemViewHolder
import com.youzan.mobile.zanim.model.Message

class MessageGoodsToSendItemView(private val send: ((Message) -> Unit)? = null): BaseItemView<MessageGoodsToSendItemViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MessageGoodsToSendItemViewHolder {

        val itemView = inflater.inflate(R.layout.zanim_message_item_goods_to_send, parent, false)
        // send may be null when the binder was built without it, and the holder receives it as it
        // is.
        return MessageGoodsToSendItemViewHolder(itemView, send)
    }

}
