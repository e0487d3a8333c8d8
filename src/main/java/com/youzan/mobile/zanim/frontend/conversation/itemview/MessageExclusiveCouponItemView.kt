/*
 * Exclusive coupon rows for both sides of a chat, where subclasses answer isSelf, which picks the
 * layout and decides whether the unread marker may show.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageExclusiveCouponViewHolder

abstract class MessageExclusiveCouponItemView(private val showUnread: Boolean): BaseItemView<MessageExclusiveCouponViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MessageExclusiveCouponViewHolder {

        // When isSelf is true it inflates the own-side layout, and when false the other side's
        // layout.
        val itemView = if (isSelf()) inflater.inflate(R.layout.zanim_message_item_exclusive_coupon, parent, false)
            else inflater.inflate(R.layout.zanim_message_item_target_exclusive_coupon, parent, false)

        // Unread display needs both flags: showUnread true with isSelf false still passes false.
        return MessageExclusiveCouponViewHolder(itemView, isSelf() && showUnread)
    }

    protected abstract fun isSelf(): Boolean

}
