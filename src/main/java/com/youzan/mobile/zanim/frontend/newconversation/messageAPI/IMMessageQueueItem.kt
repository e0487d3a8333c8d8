/*
 * Queue entry with a type tag, an untyped payload and a priority, where a higher priority sorts
 * first. Ties fall back to seq, taken from one shared AtomicLong when the item is built.
 */
package com.youzan.mobile.zanim.frontend.newconversation.messageAPI

import android.support.annotation.Keep
import java.util.concurrent.atomic.AtomicLong

@Keep
data class IMMessageQueueItem(
        val messageType:String,
        val data: Any,
        val priority:Int = 0
):Comparable<IMMessageQueueItem>{
    private val seq: Long = counter.getAndIncrement()

    /**
     * Higher priority is removed first; items of equal priority keep their enqueue order.
     */
    override fun compareTo(other: IMMessageQueueItem): Int {
        // The arguments are swapped: with priority 5 against 1, this gives a negative result, so 5
        // sorts ahead.
        val byPriority = other.priority.compareTo(priority)
        // Equal priorities: the item with seq 3 comes before the one with seq 7.
        return if (byPriority != 0) byPriority else seq.compareTo(other.seq)
    }

    private companion object {
        private val counter = AtomicLong(0)
    }
}
