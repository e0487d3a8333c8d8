/*
 * Lets a listener receive tap and long-press events for one message entity.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

interface IMessageClickEvent {
    fun onMessageLongClick(messageEntity: MessageEntity)
    fun onMessageClick(messageEntity: MessageEntity)
}
