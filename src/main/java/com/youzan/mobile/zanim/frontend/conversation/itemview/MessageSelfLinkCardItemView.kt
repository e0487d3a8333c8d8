/*
 * Link card for the user's own messages: it passes null where the target variant passes a select
 * callback, keeps resend, and isSelf answers true.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

/**
 * @description 自己发送的微页面
 */
class MessageSelfLinkCardItemView(resend: (MessageEntity) -> Unit):
        MessageLinkCardItemView(null, resend) {

    private val self = true

    override fun isSelf() = self
}
