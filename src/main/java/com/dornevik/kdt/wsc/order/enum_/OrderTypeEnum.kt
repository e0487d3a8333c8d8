/*
 * Resolves string order-type keys; only cashier and gift are recognised.
 */
package com.dornevik.kdt.wsc.order.enum_

/** 订单类型
 */
enum class OrderTypeEnum(val type:String, val desc:String) {
	/**扫码付款  */
	CASHIER("cashier", "扫码付款"),
	/**送礼订单  */
	GIFT("gift", "送礼订单"),
	UNKNOWN("unknown", "未知");

	companion object {
		fun getByType(type:String): OrderTypeEnum {
			for (item in values()) {
				if (item.type == type) {
					return item
				}
			}
			// Every other key, including unknown, yields UNKNOWN.
			return UNKNOWN
		}
	}
}
