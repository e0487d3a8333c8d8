package com.youzan.mobile.zanim.frontend.orderquery

/**
 * The order states the order query list tells apart in OrderItem.status: the buttons offered
 * (send the logistics, the return address, view the refund) follow them.
 */
object OrderStatus {
    const val WAIT_BUYER_PAY = 1
    const val WAIT_SELLER_SEND = 2
    const val SHIPPED = 3
    const val SUCCESS = 4
    const val CLOSED = 5
    const val AFTER_SALE = 6
    const val REFUNDING = 7
}
