/*
 * Text item for the other party's messages: showUnread is always false and resend keeps its
 * default of null. userSelect and host are forwarded, and isSelf false picks the target layout.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.newconversation.base.BaseConversationFragment

class MessageTargetTextItemView(userSelect: ((MessageEntity) -> Unit), host: BaseConversationFragment):
        MessageTextItemView(false, host, userSelect) {

    private val self = false

    override fun isSelf(): Boolean {
        return self
    }
}
