/*
 * Creates view holders for order query message rows; it takes no callbacks, so the holder gets
 * only the inflated order query view.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageOrderQueryViewHolder

class MessageOrderQueryItemView : BaseItemView<MessageOrderQueryViewHolder>() {

    override fun createViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageOrderQueryViewHolder {
        // Inflated with attachToRoot false, so the returned holder wraps a view not yet added to
        // viewGroup.
        var v: View = layoutInflater.inflate(R.layout.zanim_message_item_order_query, viewGroup, false)
        return MessageOrderQueryViewHolder(v)
    }

}
