/*
 * Creates the view holder for a card message row, inflating the sender-side or recipient-side card
 * layout depending on isSelf.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageWeexCardViewHolder

abstract class MessageWeexCardItemView : BaseItemView<MessageWeexCardViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MessageWeexCardViewHolder {
        val view = inflater.inflate(if (isSelf()) R.layout.zanim_message_item_weex_card_self else R.layout.zanim_message_item_weex_card_target, parent, false)
        // Both layouts get the same holder type, and the holder's second argument is fixed at
        // false whichever side is inflated.
        return MessageWeexCardViewHolder(view, false)
    }

    abstract fun isSelf(): Boolean

}
