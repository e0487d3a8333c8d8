/*
 * Immutable value holding a nullable order number, with data-class equality and copy.
 */
package com.dornevik.kdt.wsc.order.event

data class OrderSendGoodsEvent(val orderNo: String?)
