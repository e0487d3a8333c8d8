/*
 * Enqueue entry point that returns false if the queue rejects the item.
 */
package com.youzan.mobile.zanim.frontend.newconversation.messageAPI

object IMMessageDelivery {
    fun enqueue(queueItem: IMMessageQueueItem): Boolean {
        return IMMessageQueue.offer(queueItem)
    }
}
