/*
 * Holds order-list search parameters as a mutable map of nullable values.
 */
package com.dornevik.kdt.wsc.order.config

class OrderListSearchParam {
    var params = mutableMapOf<String, Any?>()
}
