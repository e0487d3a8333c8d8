/*
 * Maps integer delivery-method codes to constants; despite its name, getByStatus matches on type.
 */
package com.dornevik.kdt.wsc.order.enum_

/**
 * 配送方式
 */
enum class OrderExpressTypeEnum(val type:Int, val desc:String) {
	UNKNOWN(-1, "未知"),
	SELF_FETCH(1, "到店自提"),
	LOCAL_DELIVERY(2, "同城配送");

	companion object {
		fun getByStatus(type:Int): OrderExpressTypeEnum {
			for (item in values()) {
				if (item.type == type) {
					return item
				}
			}
			// Codes with no match, such as 0, return UNKNOWN.
			return UNKNOWN
		}
	}
}
