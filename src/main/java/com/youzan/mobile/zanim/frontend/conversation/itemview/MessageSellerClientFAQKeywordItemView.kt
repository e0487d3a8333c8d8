/*
 * Seller-client FAQ item in keyword mode: it forwards showUnread, passes null as the second
 * argument, turns isKeyword on and turns isCustomerClient off.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

/**
 * @description 全部问题是顾客发的关键字
 */
class MessageSellerClientFAQKeywordItemView(showUnread: Boolean)
    : MessageFAQItemView(showUnread, null) {
    override fun isCustomerClient() = false
    override fun isKeyword() = true
}
