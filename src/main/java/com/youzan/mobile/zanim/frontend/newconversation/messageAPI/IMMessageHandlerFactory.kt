/*
 * Builds a new handler for each call: "text" and "image" get one, and any other type gets null,
 * which the caller must check.
 */
package com.youzan.mobile.zanim.frontend.newconversation.messageAPI

internal object IMMessageHandlerFactory {
    fun createHandler(queueItem: IMMessageQueueItem): IMMessageHandler? {
        return when (queueItem.messageType) {
            "text" -> TextMessageHandler()
            "image" -> ImageMessageHandler()
            else -> null
        }
    }
}
