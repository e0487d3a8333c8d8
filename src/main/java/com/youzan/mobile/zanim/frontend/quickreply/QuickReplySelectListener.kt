/*
 * Row callbacks: choosing a quick reply, or sending it straight away.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import com.youzan.mobile.zanim.model.QuickReply

interface QuickReplySelectListener {
    fun onQuickReplySelected(quickReply: QuickReply)

    fun onQuickReplySend(quickReply: QuickReply)
}
