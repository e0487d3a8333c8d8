package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.holder.BaseViewHolder
import me.drakeet.multitype.ItemViewBinder

/**
 * Binds every chat message row and decides whether the row starts a new time section relative to
 * the row above it.
 */
abstract class BaseItemView<VH : BaseViewHolder>: ItemViewBinder<MessageEntity, VH>(){

    override fun onBindViewHolder(holder: VH, item: MessageEntity) {

        holder.bind(item)

        val position = getPosition(holder)
        // The first row has no predecessor, so it never gets a section flag from this check.
        if (position == 0)
            return

        val prev = adapter.items[position - 1] as MessageEntity

        // Gap threshold is three minutes in milliseconds: 3 * 60 * 1000 = 180000, so messages
        // 180001 ms apart start a new section.
        holder.onSelectionChanged(item.message.timestamp - prev.message.timestamp > 3 * 60 * 1000)
    }
}
