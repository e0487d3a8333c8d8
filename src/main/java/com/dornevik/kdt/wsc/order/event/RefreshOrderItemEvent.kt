/*
 * Immutable value pairing a type string with a non-null order number.
 */
package com.dornevik.kdt.wsc.order.event

data class RefreshOrderItemEvent(
        val type: String, val orderNo: String
)
