/*
 * Sends a file path as an image by turning it into a content URI under the app's FileProvider
 * authority.
 */
package com.youzan.mobile.zanim.frontend.newconversation.messageAPI

import android.support.v4.content.FileProvider

import java.io.File

class ImageMessageHandler : IMMessageHandler {
    override fun handle(messageContext: MessageContext, queueItem: IMMessageQueueItem) {
        // getUriForFile throws IllegalArgumentException if the file lies outside the provider's
        // configured paths.
        val uri = FileProvider.getUriForFile(
                messageContext.context,
                "${messageContext.context.applicationInfo.packageName}.zanim.fileprovider",
                File(queueItem.data.toString()))

        val sender = messageContext.messageSender
        sender.sendMediaMessage(uri, messageType)
    }

    val messageType: String
        get() = "image"
}
