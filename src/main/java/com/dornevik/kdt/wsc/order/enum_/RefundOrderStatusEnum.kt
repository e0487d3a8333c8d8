/*
 * Maps integer refund states to described constants.
 */
package com.dornevik.kdt.wsc.order.enum_

/**
 * 退款状态
 */
enum class RefundOrderStatusEnum(val state:Int, val desc:String) {
	WAIT_SELLER_AGREE(1, "买家已经申请退款，等待卖家同意"),
	SELLER_REFUSE_BUYER(10, "卖家拒绝退款"),
	WAIT_BUYER_RETURN_GOODS(20, "卖家已经同意退货，等待买家退货"),
	WAIT_SELLER_CONFIRM_GOODS(30, "买家已经退货，等待卖家确认收货"),
	SELLER_REFUSE_RETURN_GOODS(40, "卖家未收到货，拒绝退款"),
	CLOSE(50, "退款关闭"),
	SUCCESS(60, "退款成功"),
	UNKNOWN(-1, "未知");

	companion object {
		/**
		 * After 1, states step by tens from 10 to 60, so an in-between value such as 25 matches
		 * nothing and returns UNKNOWN.
		 */
		fun getByState(state:Int): RefundOrderStatusEnum {
			for (item in values()) {
				if (item.state == state) {
					return item
				}
			}
			return UNKNOWN
		}
	}
}
