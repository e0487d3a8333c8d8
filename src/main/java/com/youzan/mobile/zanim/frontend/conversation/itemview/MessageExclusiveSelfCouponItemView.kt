/*
 * Own-side exclusive coupon row: isSelf is always true, so showUnread reaches the holder.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

class MessageExclusiveSelfCouponItemView(showUnread: Boolean): MessageExclusiveCouponItemView(showUnread) {
    private val self = true
    override fun isSelf(): Boolean {
        return self
    }
}
