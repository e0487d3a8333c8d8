/*
 * Contract for each message kind: send one queued item through the context.
 */
package com.youzan.mobile.zanim.frontend.newconversation.messageAPI

interface IMMessageHandler {
    fun handle(messageContext: MessageContext, queueItem: IMMessageQueueItem)
}
