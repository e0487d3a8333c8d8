/*
 * Tells forward searches from refund searches by integer type.
 */
package com.dornevik.kdt.wsc.order.enum_

/** 逆向，正向
 */
enum class OrderSearchTypeEnum(val type:Int, val desc:String) {
	/**正向  */
	NORMAL(1, "正向"),
	/**逆向  */
	REFUND(2, "逆向");

	companion object {
		fun getByType(type:Int): OrderSearchTypeEnum {
			for (item in values()) {
				if (item.type == type) {
					return item
				}
			}
			// There is no UNKNOWN constant, so any type with no match, such as 0, defaults to
			// NORMAL.
			return NORMAL
		}
	}
}
