/*
 * Voice item for the user's own messages: null goes where the target variant passes its select
 * callback, resend and showUnread are forwarded, and isSelf answers true.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

class MessageSelfVoiceItemView(showUnread: Boolean, resend: (MessageEntity) -> Unit):
        MessageVoiceItemView(null, resend, showUnread) {

    private val self = true

    override fun isSelf(): Boolean {
        return self
    }
}
