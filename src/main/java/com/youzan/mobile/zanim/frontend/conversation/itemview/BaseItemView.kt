/*
 * Base of the conversation row binders: binds a MessageEntity to its holder, then tells the holder
 * whether a long time gap separates it from the row above. Subclasses supply holders through
 * createViewHolder or by overriding onCreateViewHolder.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.holder.BaseViewHolder
import me.drakeet.multitype.ItemViewBinder

abstract class BaseItemView<VH : BaseViewHolder>: ItemViewBinder<MessageEntity, VH>(){

    /**
     * Row views build their holder here, or override onCreateViewHolder itself; the binder's
     * onCreateViewHolder hands over to this one.
     */
    open fun createViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): VH {
        // Reached only when a subclass overrides neither createViewHolder nor onCreateViewHolder.
        throw UnsupportedOperationException("${javaClass.name} builds no view holder")
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH {
        return createViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: VH, item: MessageEntity) {

        holder.bind(item)

        val position = getPosition(holder)
        // Row 0 has no row above it, so onSelectionChanged is never called for it.
        if (position == 0)
            return

        val prev = adapter.items[position - 1] as MessageEntity

        // True only for a gap above 3 * 60 * 1000 = 180000: a gap of 200000 gives true, and
        // exactly 180000 gives false.
        holder.onSelectionChanged(item.message.timestamp - prev.message.timestamp > 3 * 60 * 1000)
    }
}
