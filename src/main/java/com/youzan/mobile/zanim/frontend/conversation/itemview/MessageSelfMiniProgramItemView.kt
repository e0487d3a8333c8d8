/*
 * Mini program card for the user's own messages: null replaces the select callback, resend is
 * forwarded, and isSelf returns true.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

class MessageSelfMiniProgramItemView(resend: (MessageEntity) -> Unit)
    : MessageMiniProgramItemView(null, resend) {


    private val self = true

    override fun isSelf() = self

}
