/*
 * Names order-refresh event types by string key and label; getByType maps a key back to its
 * constant.
 */
package com.dornevik.kdt.wsc.order.enum_

enum class OrderRefreshEventTypeEnum(val type:String, val desc:String) {
	/** 备注修改  */
	REMARK_MODIFY("remark_modify", "备注修改"),
	/** 核销  */
	VERIFY("verify", "核销"),
	/** 改价  */
	PRICE_MODIFY("price_modify", "改价"),
	/** 接单  */
	CONFIRM("confirm", "接单"),
	/** 拒单成功  */
	REFUSE("refuse", "拒单成功"),
	/** 取消订单成功  */
	CLOSE("close", "取消订单成功"),
	/** 重新呼叫  */
	RECALL("recall", "重新呼叫"),
	/** 添加小费成功  */
	ADD_TIP("add_tip", "添加小费成功"),
	/** 取消呼叫  */
	CANCEL_CALL("cancel_call", "取消呼叫"),
	/** 发货  */
	SEND_GOODS("send_goods", "发货"),
	/** 取消自动呼叫  */
	CANCEL_AUTO_CALL("cancel_auto_call", "取消自动呼叫"),
	UNKNOWN("unknown", "未知");

	companion object {
		fun getByType(type:String): OrderRefreshEventTypeEnum {
			for (item in values()) {
				if (item.type == type) {
					return item
				}
			}
			// The literal key unknown and any key with no match both resolve to UNKNOWN, so
			// callers cannot tell them apart.
			return UNKNOWN
		}
	}
}
