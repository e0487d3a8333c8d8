/*
 * Sends a queued item to the handler picked for its type, and drops items whose type has no
 * handler.
 */
package com.youzan.mobile.zanim.frontend.newconversation.messageAPI

internal class DKFIMMessageDispatcher : IMMessageDispatcher {
    fun dispatch(messageContext: MessageContext, queueItem: IMMessageQueueItem) {
        IMMessageHandlerFactory.createHandler(queueItem)?.handle(messageContext, queueItem)
    }
}
