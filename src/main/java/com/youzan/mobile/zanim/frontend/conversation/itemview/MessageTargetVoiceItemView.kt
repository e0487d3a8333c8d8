/*
 * Voice item for the other party's messages: userSelect is forwarded, resend is null, the unread
 * flag is false, and isSelf returns false.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

class MessageTargetVoiceItemView(userSelect: ((MessageEntity) -> Unit)):
        MessageVoiceItemView(userSelect, null, false) {

    private val self = false

    override fun isSelf(): Boolean {
        return self
    }
}
