package com.youzan.mobile.zanim.frontend.orderquery

/**
 * The states of an order's last refund (OrderItem.lastRefundOrderStatus), which the order query
 * list turns into its status line and buttons.
 */
object RefundStatus {
    const val WAIT_SELLER_AGREE = 1
    const val SELLER_REFUSED = 2
    const val WAIT_BUYER_RETURN_GOODS = 3
    const val WAIT_SELLER_CONFIRM_GOODS = 4
    const val SELLER_REFUSE_GOODS = 5
    const val SUCCESS = 6
    const val CLOSED = 7
    const val PLATFORM_INTERVENED = 8
}
