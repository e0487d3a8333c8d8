/*
 * Customer-client FAQ row without keyword: the parent inflates the plain customer FAQ layout and
 * passes the click callback through to the holder.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.model.message.MessageFAQ

class MessageCustomerClientFAQItemView(showUnread: Boolean, onFAQClick: (MessageFAQ.FAQEntity) -> Unit): MessageFAQItemView(showUnread, onFAQClick) {
    override fun isCustomerClient(): Boolean {
        return true
    }

    override fun isKeyword(): Boolean {
        return false
    }

}
