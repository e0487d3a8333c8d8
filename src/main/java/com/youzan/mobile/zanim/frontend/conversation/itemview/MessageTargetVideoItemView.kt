/*
 * Video item for the other party's messages: showUnread is false, userSelect is forwarded, resend
 * is null, and isSelf false picks the target layout and background.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

class MessageTargetVideoItemView(userSelect: ((MessageEntity) -> Unit)):
        MessageVideoItemView(false, userSelect, null) {

    private val self = false

    override fun isSelf(): Boolean {
        return self
    }
}
