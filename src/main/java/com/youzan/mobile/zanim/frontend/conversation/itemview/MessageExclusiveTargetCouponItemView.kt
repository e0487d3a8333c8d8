/*
 * Other-side exclusive coupon row: isSelf returns false, and the parent is always built with
 * false.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

class MessageExclusiveTargetCouponItemView(showUnread: Boolean): MessageExclusiveCouponItemView(false) {
    private var target = false
    override fun isSelf(): Boolean {
        return target
    }
}
