package com.dornevik.kdt.wsc.order.detail

/**
 * Implemented by a host activity that wants to hear when an order action run by OrderAction has
 * finished (for instance to reload the order it shows).
 */
interface IOrderActionCallback {
    fun onOrderModifyPriceFinish()
}
