/*
 * Maps string order-status keys to constants with display labels; getByStatus scans in declaration
 * order and compares keys exactly, so case matters.
 */
package com.dornevik.kdt.wsc.order.enum_

enum class OrderStatusEnum(val status:String, val desc:String) {
	/** 待接单  */
	WAIT_CONFIRM("toconfirm", "待接单"),
	/** 进行中  */
	GOING("going", "进行中"),
	/** 定时达  */
	SCHEDULE("schedule", "定时达"),
	/** 历史订单  */
	HISTORY("history", "历史订单"),
	/** 配送异常  */
	DELIVERY_EXP("exp", "配送异常"),
	/** 待付款  */
	TOPAY("topay", "待付款"),
	/** 待成团  */
	TOTUAN("totuan", "待成团"),
	/** 待发货  */
	TOSEND("tosend", "待发货"),
	/** 已发货  */
	SEND("send", "已发货"),
	/** 已完成  */
	SUCCESS("success", "已完成"),
	/** 已关闭  */
	CANCEL("cancel", "已关闭"),
	/** 退款中  */
	REFUNDING("refunding", "退款中"),
	UNKNOWN("unknown", "未知");

	companion object {
		fun	getByStatus(status:String): OrderStatusEnum {
			for (item in values()) {
				if (item.status == status) {
					return item
				}
			}
			// Keys with no match, such as "Send" with a capital letter, return UNKNOWN, the same
			// result as the key unknown.
			return UNKNOWN
		}
	}
}
