/*
 * Process-wide priority queue of outgoing items, created on the first offer. poll takes the head
 * in the order of the items' compareTo and removes it. It returns null when the queue is empty or
 * nothing has ever been offered.
 */
package com.youzan.mobile.zanim.frontend.newconversation.messageAPI

import java.util.PriorityQueue

object IMMessageQueue {

    /**
     * The object itself, for callers that reach it as IMMessageQueue.instance.
     */
    @JvmField
    val instance: IMMessageQueue = this

    private var queue: PriorityQueue<IMMessageQueueItem>? = null

    fun offer(queueItem: IMMessageQueueItem): Boolean {
        if (queue == null) queue = PriorityQueue()
        return queue?.add(queueItem) ?: false
    }

    fun poll(): IMMessageQueueItem? {
        val item = queue?.peek()

        if(item != null)
            queue?.remove(item)

        return item
    }

    /**
     * Empties the queue but keeps the instance for later offers.
     */
    internal fun clear() {
        queue?.clear()
    }
}
