/*
 * Video item for the user's own messages: userSelect is null, and resend and showUnread are
 * forwarded. Because isSelf is true, the self layout, the self background and the unread dot
 * apply.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

class MessageSelfVideoItemView(showUnread: Boolean, resend: (MessageEntity) -> Unit):
        MessageVideoItemView(showUnread, null, resend) {

    private val self = true

    override fun isSelf(): Boolean {
        return self
    }
}
