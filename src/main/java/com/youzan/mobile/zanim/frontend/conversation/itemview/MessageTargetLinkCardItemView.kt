/*
 * Link card for the other party's messages: userSelect is forwarded, null takes the place of
 * resend, and isSelf is false.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

/**
 * @description 对方发送的微页面
 */
class MessageTargetLinkCardItemView(userSelect: (MessageEntity) -> Unit):
        MessageLinkCardItemView(userSelect, null) {

    private val self = false

    override fun isSelf() = self
}
