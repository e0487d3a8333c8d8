/*
 * FAQ card for the seller client: unread is passed as false, and both keyword mode and
 * customer-client mode are off.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

/**
 * @description 展示顾问智能问答卡片
 */
class MessageSellerClientFAQItemView protected constructor(): MessageFAQItemView(false, null) {
    override fun isKeyword() = false
    override fun isCustomerClient() = false
}
