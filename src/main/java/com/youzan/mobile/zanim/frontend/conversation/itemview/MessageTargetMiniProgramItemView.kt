/*
 * Mini program card for the other party's messages: userSelect is forwarded, null stands in for
 * resend, and isSelf is false.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

class MessageTargetMiniProgramItemView(userSelect: (MessageEntity)-> Unit)
    : MessageMiniProgramItemView(userSelect, null) {

    private val self = false

    override fun isSelf() = self
}
