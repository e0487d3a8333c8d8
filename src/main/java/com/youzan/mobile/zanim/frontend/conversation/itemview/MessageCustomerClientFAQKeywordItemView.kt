/*
 * Customer-client keyword FAQ row, and since no click callback is passed, the holder gets null for
 * onFAQClick.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

class MessageCustomerClientFAQKeywordItemView(showUnread: Boolean): MessageFAQItemView(showUnread) {
    override fun isCustomerClient(): Boolean {
        return true
    }

    override fun isKeyword(): Boolean {
        return true
    }

}
