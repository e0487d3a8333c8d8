package com.youzan.mobile.zanim.frontend.newconversation.messageAPI

import android.support.annotation.Keep

@Keep
data class IMMessageQueueItem(
        val messageType:String,
        val data: Any,
        val priority:Int = 0
):Comparable<IMMessageQueueItem>{
    /**
     * Every item compares equal, so priority never changes the order of removal.
     */
    override fun compareTo(other: IMMessageQueueItem): Int {
        return 0
    }
}
