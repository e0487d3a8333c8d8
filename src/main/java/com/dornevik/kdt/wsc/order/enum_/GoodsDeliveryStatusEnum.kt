/*
 * Maps integer goods delivery codes to constants; the lookup scans them in declaration order.
 */
package com.dornevik.kdt.wsc.order.enum_

/**
 * 货品的发货状态
 */
enum class GoodsDeliveryStatusEnum(val status:Int, val desc:String) {
	NON_DELIVERY(0, "未发货"),
	DELIVERING(1, "发货中"),
	DELIVERED(2, "已发货"),
	CANCELED(3, "已取消"),
	UNKNOWN(-1, "");

	companion object {
		fun getByStatus(status: Int): GoodsDeliveryStatusEnum {
			for (item in values()) {
				if (item.status == status) {
					return item
				}
			}
			// Codes with no match, such as 7, fall back to UNKNOWN rather than throwing.
			return UNKNOWN
		}
	}
}
