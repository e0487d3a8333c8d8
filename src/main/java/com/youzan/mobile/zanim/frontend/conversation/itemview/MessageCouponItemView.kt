/*
 * Binds coupon message rows, building each MessageCouponViewHolder around the coupon layout.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageCouponViewHolder

class MessageCouponItemView: BaseItemView<MessageCouponViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MessageCouponViewHolder {

        // The row is inflated without attaching, and the list adds it to parent itself when it is
        // shown.
        val itemView = inflater.inflate(R.layout.zanim_message_item_coupon, parent, false)
        return MessageCouponViewHolder(itemView)
    }

}
