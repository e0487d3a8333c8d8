/*
 * Weex card for the user's own messages; its only change is that isSelf returns true.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

class MessageSelfWeexCardItemView: MessageWeexCardItemView() {

    private val self = true

    override fun isSelf() = self
}
