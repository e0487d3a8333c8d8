package com.youzan.mobile.zanim.frontend.newconversation.base

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.youzan.mobile.zanim.frontend.newconversation.base.message.BaseMessage
import com.youzan.mobile.zanim.util.DateUtil

/**
 * Holders are built with no item view, so nothing is attached until a subclass supplies one.
 */
internal abstract class BaseNewViewHolder protected constructor() : RecyclerView.ViewHolder(null) {

    private var textTime: TextView? = null

    open fun bindMessage(message: BaseMessage) {
        // message time
        val timestamp = message.timestamp
        val time = DateUtil.formatRelativeTime(timestamp)
        // textTime is never assigned here, so the time is shown only once it has been set.
        textTime?.text = time
    }
}
