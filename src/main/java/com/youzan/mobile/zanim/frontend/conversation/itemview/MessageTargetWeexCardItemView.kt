/*
 * Weex card for the other party's messages; its only change is that isSelf returns false.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

class MessageTargetWeexCardItemView: MessageWeexCardItemView() {

    private val self = false

    override fun isSelf() = self
}
