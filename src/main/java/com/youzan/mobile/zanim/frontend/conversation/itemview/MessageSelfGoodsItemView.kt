/*
 * Self-side goods item view that forwards showUnread and resend to MessageGoodsItemView.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

class MessageSelfGoodsItemView(showUnread: Boolean,
                               resend: (item: MessageEntity) -> Unit
) : MessageGoodsItemView(showUnread, resend = resend) {
    /**
     * Fixed true, so isSelf always reports this as a self message.
     */
    private val self = true
    override fun isSelf(): Boolean {
        return self
    }

}
