/*
 * Sends the payload as text through toString, so a payload of any type is accepted.
 */
package com.youzan.mobile.zanim.frontend.newconversation.messageAPI

class TextMessageHandler : IMMessageHandler {
    override fun handle(messageContext: MessageContext, queueItem: IMMessageQueueItem) {
        val sender = messageContext.messageSender
        sender.sendText(queueItem.data.toString())
    }
}
