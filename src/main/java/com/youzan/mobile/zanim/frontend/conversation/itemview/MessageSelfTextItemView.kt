/*
 * Text item for the user's own messages: it forwards showUnread, host and resend with a null
 * userSelect. Because isSelf returns true, the self layout is chosen and showUnread can turn on
 * the new mark.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.newconversation.base.BaseConversationFragment

class MessageSelfTextItemView(showUnread: Boolean, resend: (MessageEntity) -> Unit, host: BaseConversationFragment):
        MessageTextItemView(showUnread, host, null, resend) {

    private val self = true

    override fun isSelf(): Boolean {
        return self
    }
}
